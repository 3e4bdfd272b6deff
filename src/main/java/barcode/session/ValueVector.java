package barcode.session;

public class ValueVector {
    public void reset() {
    }
}
