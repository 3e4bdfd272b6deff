package barcode.tasks;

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
