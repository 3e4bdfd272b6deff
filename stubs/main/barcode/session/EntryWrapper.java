package barcode.session;

// Stand-in for a library's wrapper of one entry: entry.
public final class EntryWrapper implements SessionEntry {
    public final Object entry;

    public EntryWrapper(Object entry) {
        this.entry = entry;
    }
}
