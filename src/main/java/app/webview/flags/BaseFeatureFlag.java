package app.webview.flags;

/**
 * A flag of the given kind that the platform does not provide, so it is supported only through
 * the WebView APK's feature list.
 */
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
