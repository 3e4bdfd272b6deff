package barcode.session;

public interface EntrySource {
    int size();

    Object entryAt(int index);
}
