package z;

import android.util.Size;

// Stand-in for CameraX's SurfaceRequest (minified z.m1_2): b its size, i_2 its completer, c() marks it used, d its camera, b(executor, listener) its transformation listener.
public class m1_2 {
    public Size b;
    public c4.i i_2;

    public void c() {
    }

    public f0.c0_2 d;

    public void b(java.util.concurrent.Executor executor, com.getcapacitor.h_2 listener) {
    }
}
