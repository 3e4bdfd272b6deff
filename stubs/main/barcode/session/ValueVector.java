package barcode.session;

// Stand-in for Compose's AnimationVector: reset.
public class ValueVector {
    public void reset() {
    }
}
