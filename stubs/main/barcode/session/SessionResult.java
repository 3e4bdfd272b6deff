package barcode.session;

// Stand-in for Compose's AnimationResult: kind, end state, reason.
public class SessionResult {
    public final int kind;
    public final SessionState state;
    public final EndReason reason;

    public SessionResult(int kind, SessionState state, EndReason reason) {
        this.kind = kind;
        this.state = state;
        this.reason = reason;
    }
}
