package bytes;

import okio.Buffer;

// Stand-in for okio's Buffer as the trie encoder uses it: size in bytes, writeInt, writeAll.
public class ByteWriter {
    public long size;
    private final Buffer buffer = new Buffer();

    public void writeInt(int value) {
        buffer.writeInt(value);
        size = buffer.size();
    }

    public void writeAll(ByteWriter source) {
        buffer.write(source.buffer, source.buffer.size());
        source.size = 0;
        size = buffer.size();
    }
}
