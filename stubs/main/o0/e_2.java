package o0;

import z.w_2;

// Stand-in for CameraX's camera control (minified o0.e_2): f its active flag, a its implementation.
public class e_2 {
    public boolean f;
    public Impl a;

    public static class Impl {
        public void e(w_2 request) {
        }
    }
}
