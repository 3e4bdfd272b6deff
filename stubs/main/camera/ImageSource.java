package camera;

import android.view.Surface;

import imaging.FrameImage;

import java.util.concurrent.Executor;

// Stand-in for CameraX's ImageReaderProxy, as TaggedWrapper names it.
public interface ImageSource {
    int getHeight();

    int getWidth();

    void close();

    Surface getSurface();

    FrameImage acquireLatestImage();

    FrameImage acquireNextImage();

    int getImageFormat();

    int getMaxImages();

    void setOnImageAvailableListener(ImageListener listener, Executor executor);

    void clearOnImageAvailableListener();
}
