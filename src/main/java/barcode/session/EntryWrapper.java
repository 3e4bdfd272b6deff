package barcode.session;

public final class EntryWrapper implements SessionEntry {
    public final Object entry;

    public EntryWrapper(Object entry) {
        this.entry = entry;
    }
}
