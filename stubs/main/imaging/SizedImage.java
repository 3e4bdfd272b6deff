package imaging;

import android.util.Size;

import frames.FrameInfo;

import metadata.InfoWrapper;

// Stand-in for CameraX's SettableImageProxy: an image with its own size and info.
public class SizedImage implements FrameImage {
    public final FrameImage image;
    public final Size size;
    public final InfoWrapper info;

    public SizedImage(FrameImage image, Size size, InfoWrapper info) {
        this.image = image;
        this.size = size;
        this.info = info;
    }

    @Override
    public int getWidth() {
        // Null size throws here; CameraX instead uses the wrapped image's size.
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public FrameInfo getInfo() {
        return info.info;
    }
}
