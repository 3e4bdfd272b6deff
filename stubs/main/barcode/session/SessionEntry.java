package barcode.session;

// Stand-in for the entry type of a library's lookup of entries by index.
public interface SessionEntry {
}
