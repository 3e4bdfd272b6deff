package app.node;

// Stand-in for Compose's ComposeUiNode constructor.
public final class NodeConstructor {
}
