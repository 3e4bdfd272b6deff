package u0;

import f0.c0_2;

// Stand-in for CameraX's PreviewStreamStateObserver (minified u0.c_2).
public class c_2 {
    public c_2(c0_2.Info camera, Object streamState, j implementation) {
    }
}
