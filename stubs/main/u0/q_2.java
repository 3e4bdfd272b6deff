package u0;

import android.view.SurfaceView;

// Stand-in for CameraX's SurfaceViewImplementation (minified u0.q_2): e its SurfaceView, f its callback.
public class q_2 extends j {
    public SurfaceView e;
    public p_2 f;

    public q_2(i previewView, Object transform) {
    }
}
