/*
 * Converts a camera frame to a Bitmap according to its format code. Format 1 is copied from the
 * first plane into a new ARGB_8888 bitmap, and format 35 goes through CameraX's
 * ImageProcessingUtil. Formats 256 and 4101 are decoded from the raw bytes of the first plane with
 * BitmapFactory. Any other format throws IllegalArgumentException.
 */
package app.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.ImageProcessingUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.camera.ImageFrame;

public abstract class ImageProxyBitmaps {
    public static Bitmap convertToBitmap(ImageFrame image) {
        int format = image.getFormat();
        if (format == 1) {
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            ((Buffer) image.getPlanes()[0].getBuffer()).rewind();
            // The buffer was rewound so the copy starts at position zero, and the plane's row
            // stride is passed so each row is read from its own offset.
            ImageProcessingUtil.d(bitmapCreateBitmap, image.getPlanes()[0].getBuffer(), image.getPlanes()[0].getRowStride());
            return bitmapCreateBitmap;
        }
        if (format == 35) {
            return ImageProcessingUtil.b(image);
        }
        if (format != 256 && format != 4101) {
            throw new IllegalArgumentException("Incorrect image format of the input image proxy: " + image.getFormat() + ", only ImageFormat.YUV_420_888 and PixelFormat.RGBA_8888 are supported");
        }
        int format2 = image.getFormat();
        if (format2 != 256 && format2 != 4101) {
            throw new IllegalArgumentException("Incorrect image format of the input image proxy: " + image.getFormat());
        }
        // After a rewind, the whole buffer capacity is copied as the encoded image, not just the
        // bytes remaining from the current position.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        int capacity = buffer.capacity();
        byte[] bytes = new byte[capacity];
        ((Buffer) buffer).rewind();
        buffer.get(bytes);
        Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, capacity, null);
        // decodeByteArray returns null for bytes it cannot decode, which is turned into an
        // UnsupportedOperationException.
        if (bitmapDecodeByteArray == null) {
            throw new UnsupportedOperationException("Decode jpeg byte array failed");
        }
        return bitmapDecodeByteArray;
    }
}
