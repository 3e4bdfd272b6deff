package barcode.session;

public enum EndReason {
    BoundReached,
    Finished
}
