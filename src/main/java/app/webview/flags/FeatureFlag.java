/*
 * Base for feature flags that hold a name and a feature key; a flag counts as enabled when the
 * WebView's reported feature set contains its key.
 */
package app.webview.flags;

import android.os.Build;

import java.util.HashSet;

public abstract class FeatureFlag implements ConditionalFeature {
    public static final HashSet allFlags = new HashSet();

    public final String name;
    public final String featureKey;

    public FeatureFlag(String name, String featureKey) {
        this.name = name;
        this.featureKey = featureKey;
        // Every constructed flag registers itself, so the static set keeps a reference to each
        // one.
        allFlags.add(this);
    }

    public abstract boolean isSupported();

    // Debug builds ("eng"/"userdebug") also accept the ":dev" variant of the feature key.
    public boolean isEnabled() {
        boolean contains = SupportedFeatures.supportedFeatures.contains(this.featureKey);
        return contains ? contains : ("eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE)) && SupportedFeatures.supportedFeatures.contains(this.featureKey + ":dev");
    }
}
