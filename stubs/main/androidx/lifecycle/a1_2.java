package androidx.lifecycle;

// Stand-in for AndroidX Lifecycle's ViewModelStoreOwner (minified androidx.lifecycle.a1_2).
public class a1_2 {
}
