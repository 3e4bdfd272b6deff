package app.collection;

/** Shared defaults of the open hash tables. */
public final class TableDefaults {
    public static final long[] emptyGroup = new long[0];
}
