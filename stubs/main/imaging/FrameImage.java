package imaging;

import frames.FrameInfo;

// Stand-in for CameraX's ImageProxy, as TaggedWrapper names it.
public interface FrameImage {
    int getWidth();

    int getHeight();

    FrameInfo getInfo();
}
