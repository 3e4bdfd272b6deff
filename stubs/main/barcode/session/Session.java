package barcode.session;

// Stand-in for Compose's Animatable: state, mapping (its type converter), target, running.
public class Session {
    public SessionState state;
    public Mapping mapping;
    public final Value target = new Value();
    public final Value running = new Value();

    /**
     * forward turns a value into its vector.
     */
    public static class Mapping {
        public Object forward;
    }

    public static class Value {
        public Object value;
    }
}
