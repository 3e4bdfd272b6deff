package barcode.session;

// Stand-in for Compose's AnimationState: type, value, vector, frame and finished times, active.
public class SessionState {
    public final Object type;
    /**
     * The value sits in a plain field, not in snapshot state as in Compose, so changing it
     * notifies no reader.
     */
    public final Session.Value valueState = new Session.Value();
    public ValueVector vector;
    public long frameTime;
    public long finishedTime;
    public boolean active;

    public SessionState(Object type, Object value, ValueVector vector, long frameTime, long finishedTime, boolean active) {
        this.type = type;
        this.valueState.value = value;
        this.vector = vector;
        this.frameTime = frameTime;
        this.finishedTime = finishedTime;
        this.active = active;
    }
}
