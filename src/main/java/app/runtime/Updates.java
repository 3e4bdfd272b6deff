package app.runtime;

import app.node.NodeSetter;

/** Updates of the current node. */
public final class Updates {
    public static int currentHash(TreeComposer composer) {
        return 0;
    }

    public static void set(Object value, NodeSetter setter, TreeComposer composer) {
    }
}
