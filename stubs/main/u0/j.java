package u0;

import z.m1_2;

// Stand-in for CameraX's PreviewViewImplementation (minified u0.j): e takes a surface request.
public class j {
    public void e(m1_2 request, com.getcapacitor.h_2 listener) {
    }
}
