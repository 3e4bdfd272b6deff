package metadata;

import frames.FrameInfo;

// Stand-in for CameraX's image-info wrapper.
public class InfoWrapper {
    public final FrameInfo info;

    public InfoWrapper(FrameInfo info) {
        this.info = info;
    }
}
