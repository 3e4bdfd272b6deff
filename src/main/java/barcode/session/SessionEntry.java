package barcode.session;

public interface SessionEntry {
}
