package app.layout;

// Stand-in for a shaded Guava ImmutableList (minified e0_2): Y the empty list, size, elements.
public class e0_2 {
    public static final e0_2 Y = new e0_2(0, new Object[0]);

    public final int size;
    public final Object[] elements;

    public e0_2(int size, Object[] elements) {
        this.size = size;
        this.elements = elements;
    }
}
