package app.node;

/** How a UI node is made and how its properties are set. */
public final class UiNodeCompanion {
    public static final NodeConstructor create = new NodeConstructor();
    public static final NodeSetter setPolicy = new NodeSetter();
    public static final NodeSetter setLocals = new NodeSetter();
    public static final NodeSetter setModifier = new NodeSetter();
    public static final NodeSetter setHash = new NodeSetter();
}
