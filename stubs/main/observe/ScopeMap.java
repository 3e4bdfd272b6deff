package observe;

import kotlin.jvm.functions.Function1;

// Stand-in for Compose's SnapshotStateObserver.ObservedScopeMap: invalidated, onChanged.
public class ScopeMap {
    public final Invalidated invalidated = new Invalidated();
    public Function1 onChanged;

    // Stand-in for Compose's MutableScatterSet: elements, metadata, clear.
    public static class Invalidated {
        public Object[] elements = new Object[0];
        public long[] metadata = new long[0];

        public void clear() {
        }
    }
}
