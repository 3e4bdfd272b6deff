package y4;

// Stand-in for AndroidX Core's ViewPropertyAnimatorListener (minified y4.p0_2): a end, b cancel, c start.
public interface p0_2 {
    void a();

    void b();

    void c();
}
