package failures;

// Stand-in for Compose's throwIndexOutOfBoundsException helper.
public final class Errors {
    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
