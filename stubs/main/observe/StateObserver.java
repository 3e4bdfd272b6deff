package observe;

// Stand-in for Compose's SnapshotStateObserver: lock, sending, scopeMaps, pollChanges.
public class StateObserver {
    public final Object lock = new Object();
    public boolean sending;
    public final Maps scopeMaps = new Maps();

    public boolean pollChanges() {
        return false;
    }

    // Stand-in for Compose's MutableVector: content, size.
    public static class Maps {
        public Object[] content = new Object[0];
        public int size;
    }
}
