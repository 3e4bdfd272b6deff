package app.camera;

import java.nio.ByteBuffer;

/** A camera frame: its format, size and pixel planes. */
public interface ImageFrame {
    int getFormat();

    int getWidth();

    int getHeight();

    Plane[] getPlanes();

    /** One plane of pixel data. */
    interface Plane {
        ByteBuffer getBuffer();

        int getRowStride();
    }
}
