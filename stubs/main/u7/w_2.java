package u7;

// Stand-in for CameraX's Preconditions (minified u7.w_2): e checks non-null, f checks a condition.
public final class w_2 {
    public static Object e(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void f(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
