package app.measure;

/** The measure policy of a node without children. */
public final class EmptyPolicy {
    public static final EmptyPolicy INSTANCE = new EmptyPolicy();
}
