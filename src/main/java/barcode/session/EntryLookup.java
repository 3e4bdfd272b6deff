package barcode.session;

public interface EntryLookup {
    SessionEntry get(int index);
}
