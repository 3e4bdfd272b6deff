package androidx.lifecycle;

// Stand-in for AndroidX Lifecycle's SavedStateHandleSupport (minified androidx.lifecycle.q0_2): g its handles view model.
public final class q0_2 {
    public static Object g(a1_2 owner) {
        return null;
    }
}
