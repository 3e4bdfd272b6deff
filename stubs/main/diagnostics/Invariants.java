package diagnostics;

// Stand-in for Compose's throwIllegalStateException helper.
public final class Invariants {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
