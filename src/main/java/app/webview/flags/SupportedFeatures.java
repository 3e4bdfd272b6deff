/*
 * Built once at class initialization from the glue factory's WebView feature list.
 */
package app.webview.flags;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedFeatures {
    public static final HashSet supportedFeatures = new HashSet(Arrays.asList(GlueFactoryHolder.factory.getWebViewFeatures()));
}
