package barcode.session;

/**
 * A value session: its state, the mapping of values to vectors, its target and whether it runs.
 */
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
