/*
 * Checks how BleFrameCodec splits a request into framed chunks and how it reassembles and checks
 * reply frames. Each frame is one flag byte, one sequence byte and up to 18 payload bytes. Flag
 * 0x80 marks the first frame, 0x40 the last, and 0xC0 a frame that is both.
 */
package app.lamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class BleFrameCodecTest {
    /**
     * Builds a frame by hand so that the expected bytes are written out independently of the
     * codec.
     */
    private static byte[] frame(int flags, int seq, String payload) {
        byte[] body = payload.getBytes();
        byte[] out = new byte[body.length + 2];
        out[0] = (byte) flags;
        out[1] = (byte) seq;
        System.arraycopy(body, 0, out, 2, body.length);
        return out;
    }

    /**
     * Feeds the frames in order and returns the message of the IllegalArgumentException that one
     * of them must throw.
     */
    private static String fail(BleFrameCodec codec, byte[]... frames) {
        return assertThrows(IllegalArgumentException.class, () -> {
            for (byte[] f : frames) codec.receiveFrame(f);
        }).getMessage();
    }

    @Test
    public void requestsAreSplitInto18ByteFramesFlaggedFirstAndLast() {
        List<byte[]> frames = new BleFrameCodec("x".repeat(40)).frames;
        // 40 bytes split as 18 + 18 + 4. A 1024-byte request needs 57 frames (56 full plus 16
        // bytes), and 1024 is the largest size accepted.
        assertEquals(3, frames.size());
        assertArrayEquals(frame(0x80, 0, "x".repeat(18)), frames.get(0));
        assertArrayEquals(frame(0x00, 1, "x".repeat(18)), frames.get(1));
        assertArrayEquals(frame(0x40, 2, "xxxx"), frames.get(2));
        assertArrayEquals(frame(0xC0, 0, "x".repeat(18)), (byte[]) new BleFrameCodec("x".repeat(18)).frames.get(0));
        assertEquals(57, new BleFrameCodec("x".repeat(1024)).frames.size());
        assertThrows(IllegalArgumentException.class, () -> new BleFrameCodec(""));
        assertThrows(IllegalArgumentException.class, () -> new BleFrameCodec("x".repeat(1025)));
    }

    @Test
    public void aReplyIsReassembledFromItsFramesInOrder() {
        BleFrameCodec codec = new BleFrameCodec("{}");
        codec.receiveFrame(frame(0x80, 0, "{\"id\":1,\"ok\":"));
        assertNull(codec.response);
        codec.receiveFrame(frame(0x40, 1, "true}"));
        assertEquals("{\"id\":1,\"ok\":true}", codec.response);
        // Once a reply is complete, any further frame is refused as a duplicate.
        assertEquals("Risposta BLE duplicata", fail(codec, frame(0xC0, 0, "{}")));
    }

    @Test
    public void malformedOrOutOfOrderFramesAreRefused() {
        // A frame with no payload (2 bytes) or with 19 payload bytes is refused. So is an unknown
        // flag, 0x20, whose message still reports the length.
        assertEquals("RX_FRAME lunghezza=2", fail(new BleFrameCodec("{}"), new byte[] {(byte) 0xC0, 0}));
        assertEquals("RX_FRAME lunghezza=21", fail(new BleFrameCodec("{}"), frame(0xC0, 0, "x".repeat(19))));
        assertEquals("RX_FRAME lunghezza=3", fail(new BleFrameCodec("{}"), frame(0x20, 0, "x")));
        // A first frame must carry sequence 0, a second first frame is refused, and a last frame
        // that arrives before any first frame is refused.
        assertEquals("RX_START atteso=0, ricevuto=1", fail(new BleFrameCodec("{}"), frame(0x80, 1, "x")));
        assertEquals("RX_START atteso=1, ricevuto=0", fail(new BleFrameCodec("{}"), frame(0x80, 0, "x"), frame(0x80, 0, "x")));
        assertEquals("RX_ORDER atteso=0, ricevuto=0", fail(new BleFrameCodec("{}"), frame(0x40, 0, "x")));
        assertEquals("RX_ORDER atteso=1, ricevuto=2", fail(new BleFrameCodec("{}"), frame(0x80, 0, "x"), frame(0, 2, "x")));
        // 115 full frames with no last frame (2070 payload bytes) must end in a size error instead
        // of being buffered without bound.
        byte[][] big = new byte[115][];
        big[0] = frame(0x80, 0, "x".repeat(18));
        for (int i = 1; i < big.length; i++) big[i] = frame(0, i, "x".repeat(18));
        assertEquals("RX_SIZE", fail(new BleFrameCodec("{}"), big));
    }
}
