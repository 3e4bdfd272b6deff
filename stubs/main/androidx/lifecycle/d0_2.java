package androidx.lifecycle;

// Stand-in for AndroidX Lifecycle's Observer (minified androidx.lifecycle.d0_2).
public interface d0_2 {
}
