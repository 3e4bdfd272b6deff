package f0;

import android.view.Surface;

import java.util.concurrent.Executor;

import z.w0_2;

// Stand-in for CameraX's ImageReaderProxy (minified f0.f1_2): a height, b width, j latest image,
// k format, l / m set / clear the listener, t max images, v next image.
public interface f1_2 {
    int a();

    int b();

    void close();

    Surface getSurface();

    w0_2 j();

    int k();

    void l(e1_2 listener, Executor executor);

    void m();

    int t();

    w0_2 v();
}
