package app.node;

// Stand-in for Compose's ComposeUiNode.Companion: create, setPolicy, setLocals, setModifier, setHash.
public final class UiNodeCompanion {
    public static final NodeConstructor create = new NodeConstructor();
    public static final NodeSetter setPolicy = new NodeSetter();
    public static final NodeSetter setLocals = new NodeSetter();
    public static final NodeSetter setModifier = new NodeSetter();
    public static final NodeSetter setHash = new NodeSetter();
}
