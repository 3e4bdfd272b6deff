/*
 * Splits an outgoing request into small BLE frames and reassembles the incoming response from
 * frames. The constructor encodes the UTF-8 request eagerly into frames. receiveFrame feeds each
 * received frame through rxBuffer, whose byte stream collects the payload, whose size is the next
 * expected sequence number, and whose shared flag marks a response in progress. response becomes
 * non-null only once, on the last frame.
 */
package app.lamp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class BleFrameCodec {
    public final ArrayBuilder rxBuffer = new ArrayBuilder(0);
    public int writeCount = 0;
    public boolean writePending = false;
    public final ArrayList frames;
    public String response;

    public BleFrameCodec(String request) {
        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        // An empty request or one over 1024 bytes is rejected. At most 57 frames result, so the
        // sequence byte never wraps.
        if (bytes.length == 0 || bytes.length > 1024) {
            throw new IllegalArgumentException("Richiesta BLE troppo grande");
        }
        ArrayList frames = new ArrayList();
        int sequence = 0;
        // Each frame: flags byte (0x80 first, 0x40 last), sequence byte, up to 18 payload bytes
        for (int offset = 0; offset < bytes.length; offset += 18) {
            int length = Math.min(18, bytes.length - offset);
            byte[] frame = new byte[length + 2];
            // For a 40-byte request the frames carry 18, 18 and 4 bytes with flags 0x80, 0x00 and
            // 0x40. A request of 18 bytes or fewer gives one frame flagged 0xC0.
            frame[0] = (byte) ((offset == 0 ? 128 : 0) | (offset + length == bytes.length ? 64 : 0));
            frame[1] = (byte) sequence;
            System.arraycopy(bytes, offset, frame, 2, length);
            frames.add(frame);
            sequence++;
        }
        this.frames = frames;
    }

    public final void receiveFrame(byte[] frame) {
        if (this.response != null) {
            throw new IllegalArgumentException("Risposta BLE duplicata");
        }
        ArrayBuilder buffer = this.rxBuffer;
        ByteArrayOutputStream payload = (ByteArrayOutputStream) buffer.elements;
        // A frame needs a header plus at least one payload byte and at most 20 bytes in total. The
        // six low flag bits must be zero.
        if (frame.length < 3 || frame.length > 20 || (frame[0] & 63) != 0) {
            throw new IllegalArgumentException("RX_FRAME lunghezza=" + frame.length);
        }
        int sequence = frame[1] & 255;
        if ((frame[0] & 128) != 0) {
            // A start frame must carry sequence 0 and may not arrive while another response is
            // still being assembled.
            if (buffer.shared || sequence != 0) {
                throw new IllegalArgumentException("RX_START atteso=" + buffer.size + ", ricevuto=" + sequence);
            }
            // Starting clears any earlier payload and resets the expected sequence to 0.
            payload.reset();
            buffer.size = 0;
            buffer.shared = true;
        }
        // A frame is accepted only in order within an open response. A non-start frame arriving
        // before any start fails here as RX_ORDER.
        if (buffer.shared && sequence == buffer.size) {
            // The assembled payload may not exceed 2048 bytes.
            if ((payload.size() + frame.length) - 2 > 2048) {
                throw new IllegalArgumentException("RX_SIZE");
            }
            buffer.size++;
            payload.write(frame, 2, frame.length - 2);
            if ((frame[0] & 64) != 0) {
                buffer.shared = false;
                // Set on the last frame only; any further frame is then rejected as a duplicate.
                this.response = new String(payload.toByteArray(), StandardCharsets.UTF_8);
            }
            return;
        }
        throw new IllegalArgumentException("RX_ORDER atteso=" + buffer.size + ", ricevuto=" + sequence);
    }
}
