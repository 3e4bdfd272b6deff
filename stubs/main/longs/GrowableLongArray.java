package longs;

// Stand-in for Compose's MutableLongList: content, count.
public class GrowableLongArray {
    public long[] content;
    public int count;

    public GrowableLongArray(int capacity) {
        content = new long[capacity];
    }
}
