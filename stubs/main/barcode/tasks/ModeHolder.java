package barcode.tasks;

// Stand-in for the library object whose four-valued mode BarcodeTask kind 0 reads: mode.
public class ModeHolder {
    public Mode mode;

    public Mode mode() {
        return mode;
    }

    public enum Mode {
        FIRST,
        SECOND,
        THIRD,
        FOURTH
    }
}
