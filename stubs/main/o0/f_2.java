package o0;

// Stand-in for a deferred task under the minified name o0.f_2 (kind, target).
public class f_2 implements Runnable {
    public f_2(int kind, Object target) {
    }

    @Override
    public void run() {
    }
}
