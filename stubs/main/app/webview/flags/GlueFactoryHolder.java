package app.webview.flags;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

// Stand-in for AndroidX WebKit's WebViewGlueCommunicator factory: getWebViewFeatures (none, no WebView APK glue here), getStatics (unsupported).
public final class GlueFactoryHolder {
    public static final GlueFactoryHolder factory = new GlueFactoryHolder();

    public String[] getWebViewFeatures() {
        return new String[0];
    }

    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
