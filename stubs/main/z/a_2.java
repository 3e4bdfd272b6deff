package z;

import android.media.Image;

// Stand-in for CameraX's AndroidImageProxy (minified z.a_2): wraps an Image.
public class a_2 implements w0_2 {
    public final Image image;

    public a_2(Image image) {
        this.image = image;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public frames.FrameInfo getInfo() {
        // Builds a new info on every call, where CameraX's AndroidImageProxy makes one once.
        return new frames.FrameInfo(null, camera.Tags.none, image.getTimestamp());
    }

    @Override
    public void close() {
        image.close();
    }
}
