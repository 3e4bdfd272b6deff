package app.webview.flags;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

/**
 * The WebView glue factory. No WebView APK provides the support library glue here, so the factory
 * reports no features and has no statics.
 */
public final class GlueFactoryHolder {
    public static final GlueFactoryHolder factory = new GlueFactoryHolder();

    public String[] getWebViewFeatures() {
        return new String[0];
    }

    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
