package barcode.session;

// Stand-in for a library's lookup of entries by index: get.
public interface EntryLookup {
    SessionEntry get(int index);
}
