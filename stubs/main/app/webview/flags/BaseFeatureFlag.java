package app.webview.flags;

// Stand-in for AndroidX WebKit's ApiFeature for a feature the platform lacks: kind, isSupported (false; the WebView APK's feature list decides).
public class BaseFeatureFlag extends FeatureFlag {
    public final int kind;

    public BaseFeatureFlag(int kind, String name, String featureKey) {
        super(name, featureKey);
        this.kind = kind;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
