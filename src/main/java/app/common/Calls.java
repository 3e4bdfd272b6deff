package app.common;

import app.node.NodeSetter;
import app.runtime.TreeComposer;

/** The failures that encoders throw, and the composer's hash update. */
public final class Calls {
    public static RuntimeException failure(Object value) {
        return new IllegalArgumentException("Unexpected value: " + value);
    }

    public static void updateHash(int hash, TreeComposer composer, int value, NodeSetter setter) {
    }
}
