package barcode.session;

// Stand-in for a library's source of entries by index: size, entryAt.
public interface EntrySource {
    int size();

    Object entryAt(int index);
}
