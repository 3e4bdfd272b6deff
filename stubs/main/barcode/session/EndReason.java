package barcode.session;

// Stand-in for Compose's AnimationEndReason.
public enum EndReason {
    BoundReached,
    Finished
}
