package z;

import android.media.ImageReader;

import java.util.concurrent.Executor;

import f0.e1_2;

// Stand-in for CameraX's ImageReader listener adapter (minified z.b_2); the wrapped listener has no members here.
public class b_2 implements ImageReader.OnImageAvailableListener {
    public b_2(Object owner, Executor executor, e1_2 listener) {
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
    }
}
