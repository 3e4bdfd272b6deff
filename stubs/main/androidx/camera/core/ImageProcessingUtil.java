package androidx.camera.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import app.camera.ImageFrame;

// Stand-in for CameraX's ImageProcessingUtil: d copies RGBA pixels into a bitmap, b converts a YUV frame.
public final class ImageProcessingUtil {
    public static void d(Bitmap bitmap, ByteBuffer buffer, int rowStride) {
        bitmap.copyPixelsFromBuffer(buffer);
    }

    public static Bitmap b(ImageFrame image) {
        throw new UnsupportedOperationException("YUV conversion is not available");
    }
}
