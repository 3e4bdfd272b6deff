package app.webview.flags;

// Stand-in for AndroidX WebKit's ConditionalFeature: isSupported.
public interface ConditionalFeature {
    boolean isSupported();
}
