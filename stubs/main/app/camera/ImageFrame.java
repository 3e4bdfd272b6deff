package app.camera;

import java.nio.ByteBuffer;

// Stand-in for CameraX's ImageProxy: format, width, height and the planes (buffer, row stride).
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
