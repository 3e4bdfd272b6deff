package app.layout;

import app.webview.flags.SupportedFeatures;

public abstract class Capabilities {
    /**
     * True when the WebView APK reports the capability among its features.
     */
    public static boolean has(String name) {
        return SupportedFeatures.supportedFeatures.contains(name);
    }
}
