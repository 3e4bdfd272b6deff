package bytes;

// Stand-in for okio's ByteString as the trie encoder reads it: size and getByte.
public interface SortKeyNode {
    int size();

    byte getByte(int index);
}
