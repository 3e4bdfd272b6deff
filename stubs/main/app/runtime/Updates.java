package app.runtime;

import app.node.NodeSetter;

// Stand-in for Compose's Updater: currentHash, set (they do nothing here).
public final class Updates {
    public static int currentHash(TreeComposer composer) {
        return 0;
    }

    public static void set(Object value, NodeSetter setter, TreeComposer composer) {
    }
}
