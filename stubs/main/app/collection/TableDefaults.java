package app.collection;

// Stand-in for androidx.collection's ScatterMap defaults: the empty metadata group.
public final class TableDefaults {
    public static final long[] emptyGroup = new long[0];
}
