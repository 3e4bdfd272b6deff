package x6;

// Stand-in for Google datatransport's SQLiteEventStore.Function (minified x6.e_2).
public interface e_2 {
    Object apply(Object value);
}
