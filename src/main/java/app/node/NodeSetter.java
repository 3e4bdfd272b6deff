package app.node;

/** Sets one property of a node. */
public final class NodeSetter {
}
