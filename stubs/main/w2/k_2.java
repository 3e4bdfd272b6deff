package w2;

// Stand-in for Compose's PointerInputData of a pointer still down (minified w2.k_2): a its time, b its position, c down.
public class k_2 {
    public final long a;
    public final long b;
    public final boolean c;

    public k_2(long a, long b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
