package n0;

import z.w_2;

// Stand-in for CameraX's Camera2CameraControl (minified n0.d_2): j its active flag, a its implementation.
public class d_2 {
    public boolean j;
    public Impl a;

    public static class Impl {
        public void e(w_2 request) {
        }
    }
}
