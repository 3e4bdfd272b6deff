package app.webview.flags;

// Stand-in for AndroidX WebKit's WebViewFeatureInternal features: multiProcess, messagePayload.
public final class KnownFlags {
    public static final FeatureFlag multiProcess = new BaseFeatureFlag(2, "MULTI_PROCESS", "MULTI_PROCESS_QUERY");
    public static final FeatureFlag messagePayload = new BaseFeatureFlag(2, "WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER");
}
