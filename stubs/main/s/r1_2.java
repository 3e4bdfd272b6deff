package s;

import c4.i;

// Stand-in for CameraX's zoom implementation (minified s.r1_2): c applies a ratio and completes.
public class r1_2 {
    public void c(float ratio, i completer) {
    }
}
