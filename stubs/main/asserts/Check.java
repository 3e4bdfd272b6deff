package asserts;

// Stand-in for AndroidX Core's Preconditions.checkState.
public final class Check {
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
