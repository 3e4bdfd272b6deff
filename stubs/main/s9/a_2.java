package s9;

// Stand-in for an ML Kit check under the minified name s9.a_2: c.
public final class a_2 {
    public static boolean c() {
        return false;
    }
}
