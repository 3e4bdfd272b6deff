package fragments;

import java.util.ArrayDeque;

// Stand-in for AndroidX Fragment's FragmentManager: its launched-for-result queue and fragment store.
public class FragmentCoordinator {
    public final ArrayDeque pendingLaunches = new ArrayDeque();
    public final Store store = new Store();

    public void flush() {
    }

    public void dispatchMenuClosed() {
    }

    // Stand-in for AndroidX Fragment's FragmentStore.
    public static class Store {
        public FragmentItem findByKey(String key) {
            return null;
        }
    }
}
