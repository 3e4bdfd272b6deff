package app.node;

/** Makes a new node. */
public final class NodeConstructor {
}
