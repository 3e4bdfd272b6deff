package app.layout;

import app.webview.flags.SupportedFeatures;

// Stand-in for AndroidX WebKit's check of a feature against the WebView APK's feature list: has.
public abstract class Capabilities {
    /**
     * True when the WebView APK reports the capability among its features.
     */
    public static boolean has(String name) {
        return SupportedFeatures.supportedFeatures.contains(name);
    }
}
