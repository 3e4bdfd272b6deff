package app.common;

import app.node.NodeSetter;
import app.runtime.TreeComposer;

// Stand-in for two library calls: failure, the exception an encoder throws for a value it has no branch for, and updateHash, Compose's update of a node's composite key hash.
public final class Calls {
    public static RuntimeException failure(Object value) {
        return new IllegalArgumentException("Unexpected value: " + value);
    }

    public static void updateHash(int hash, TreeComposer composer, int value, NodeSetter setter) {
    }
}
