package bridge;

// Stand-in for Capacitor's holder of its message handler: value.
public class HandlerRef {
    public Object value;
}
