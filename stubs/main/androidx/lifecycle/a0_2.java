package androidx.lifecycle;

// Stand-in for AndroidX Lifecycle's LiveData (minified androidx.lifecycle.a0_2): observeForever as g.
public class a0_2 {
    public void g(d0_2 observer) {
    }
}
