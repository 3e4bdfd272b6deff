package app.webview.flags;

/**
 * A WebView feature that may or may not be supported.
 */
public interface ConditionalFeature {
    boolean isSupported();
}
