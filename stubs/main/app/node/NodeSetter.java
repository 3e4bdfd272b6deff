package app.node;

// Stand-in for a Compose ComposeUiNode property setter.
public final class NodeSetter {
}
