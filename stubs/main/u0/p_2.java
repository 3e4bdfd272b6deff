package u0;

import android.util.Size;

import z.m1_2;

// Stand-in for CameraX's SurfaceViewImplementation.SurfaceRequestCallback (minified u0.p_2).
public class p_2 {
    public Size a;
    public m1_2 b;
    public com.getcapacitor.h_2 d;
    public boolean f;
    public boolean g;
    public q_2 h;

    public void a() {
    }

    public boolean b() {
        return false;
    }
}
