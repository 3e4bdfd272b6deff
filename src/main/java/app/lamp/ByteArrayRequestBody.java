package app.lamp;

import fc.o_2;

import sc.n_2;

import app.layout.kb_2;

// Corpo HTTP in memoria ricavato da un array di byte.
public final class ByteArrayRequestBody extends kb_2 {
    public final byte[] bytes;

    public ByteArrayRequestBody(byte[] data) {
        this.bytes = data;
    }

    /**
     * Reports the exact array length. The media type is always DeviceApiClient's JSON type.
     */
    @Override
    public long a() {
        return this.bytes.length;
    }

    @Override
    public o_2 b() {
        return DeviceApiClient.JSON_MEDIA_TYPE;
    }

    @Override
    public void d(n_2 sink) {
        sink.write(this.bytes);
    }
}
