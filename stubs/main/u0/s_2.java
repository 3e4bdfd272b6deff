package u0;

import java.util.concurrent.atomic.AtomicReference;

// Stand-in for CameraX's TextureViewImplementation (minified u0.s_2).
public class s_2 extends j {
    public boolean i;
    public AtomicReference k;

    public s_2(i previewView, Object transform) {
    }
}
