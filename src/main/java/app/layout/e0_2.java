package app.layout;

/** An immutable list of the first {@code size} elements of an array; Y is the empty one. */
public class e0_2 {
    public static final e0_2 Y = new e0_2(0, new Object[0]);

    public final int size;
    public final Object[] elements;

    public e0_2(int size, Object[] elements) {
        this.size = size;
        this.elements = elements;
    }
}
