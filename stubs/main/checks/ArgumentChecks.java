package checks;

// Stand-in for AndroidX Core's Preconditions.checkArgumentNonnegative.
public final class ArgumentChecks {
    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
