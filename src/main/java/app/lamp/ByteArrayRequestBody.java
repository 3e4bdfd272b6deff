/*
 * Wraps a byte array as an OkHttp request body whose length is the array's length and whose media
 * type is always the client's JSON type, whatever the bytes contain.
 */
package app.lamp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

// Corpo HTTP in memoria ricavato da un array di byte.
public final class ByteArrayRequestBody extends RequestBody {
    public final byte[] bytes;

    public ByteArrayRequestBody(byte[] data) {
        // The array is kept, not copied, so later writes to it change the bytes that are sent.
        this.bytes = data;
    }

    @Override
    public long contentLength() {
        return this.bytes.length;
    }

    @Override
    public MediaType contentType() {
        return DeviceApiClient.JSON_MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(this.bytes);
    }
}
