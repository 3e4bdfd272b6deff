package app.measure;

// Stand-in for Compose's measure policy of a node without children: INSTANCE.
public final class EmptyPolicy {
    public static final EmptyPolicy INSTANCE = new EmptyPolicy();
}
