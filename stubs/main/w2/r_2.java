package w2;

// Stand-in for a key helper under the minified name w2.r_2: c compares two keys.
public final class r_2 {
    public static boolean c(long a, long b) {
        return a == b;
    }
}
