package app.lamp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Splits one request into BLE frames and reassembles one response from incoming frames. In
 * rxBuffer, size is the next expected sequence number and shared means a message is open.
 */
public final class BleFrameCodec {
    public final ArrayBuilder rxBuffer = new ArrayBuilder(0);
    public int rxCount = 0;
    public boolean done = false;
    public final ArrayList frames;
    public String response;

    public BleFrameCodec(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        // Requests must be 1 to 1024 bytes. 1024 bytes make 57 frames, so sequence numbers 0..56
        // fit in one byte.
        if (bytes.length == 0 || bytes.length > 1024) {
            throw new IllegalArgumentException("Richiesta BLE troppo grande");
        }
        ArrayList arrayList = new ArrayList();
        int i = 0;
        // Each frame: flags byte (0x80 first, 0x40 last), sequence byte, up to 18 payload bytes
        for (int i2 = 0; i2 < bytes.length; i2 += 18) {
            int min = Math.min(18, bytes.length - i2);
            byte[] bArr = new byte[min + 2];
            // Example: 40 bytes give three frames with flags 0x80, 0x00, 0x40 and payloads of 18,
            // 18 and 4 bytes. A request of 18 bytes or less is a single frame flagged 0xC0.
            bArr[0] = (byte) ((i2 == 0 ? 128 : 0) | (i2 + min == bytes.length ? 64 : 0));
            bArr[1] = (byte) i;
            System.arraycopy(bytes, i2, bArr, 2, min);
            arrayList.add(bArr);
            i++;
        }
        this.frames = arrayList;
    }

    public final void receiveFrame(byte[] bArr) {
        String str;
        if (this.response != null) {
            throw new IllegalArgumentException("Risposta BLE duplicata");
        }
        ArrayBuilder arrayBuilder = this.rxBuffer;
        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) arrayBuilder.elements;
        // Each frame is 2 header bytes plus 1 to 18 payload bytes. Only the first and last flags
        // may be set.
        if (bArr.length < 3 || bArr.length > 20 || (bArr[0] & 63) != 0) {
            throw new IllegalArgumentException("RX_FRAME lunghezza=" + bArr.length);
        }
        int i = bArr[1] & 255;
        if ((bArr[0] & 128) != 0) {
            // A start frame must carry sequence 0 and cannot arrive while another message is still
            // open.
            if (arrayBuilder.shared || i != 0) {
                throw new IllegalArgumentException("RX_START atteso=" + arrayBuilder.size + ", ricevuto=" + i);
            }
            byteArrayOutputStream.reset();
            arrayBuilder.size = 0;
            arrayBuilder.shared = true;
        }
        // Frames must arrive in order with no gaps. A frame outside an open message also fails
        // here.
        if (!(!arrayBuilder.shared) && i == arrayBuilder.size) {
            // The reassembled payload is capped at 2048 bytes.
            if ((byteArrayOutputStream.size() + bArr.length) - 2 > 2048) {
                throw new IllegalArgumentException("RX_SIZE");
            }
            arrayBuilder.size++;
            byteArrayOutputStream.write(bArr, 2, bArr.length - 2);
            if ((bArr[0] & 64) != 0) {
                arrayBuilder.shared = false;
                str = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
            } else {
                str = null;
            }
            // Stays null until the last frame. Once it is set, any further frame is rejected as a
            // duplicate.
            this.response = str;
            return;
        }
        throw new IllegalArgumentException("RX_ORDER atteso=" + arrayBuilder.size + ", ricevuto=" + i);
    }
}
