package app.node;

// Stand-in for Compose's ComposeUiNode: companion.
public final class UiNodes {
    public static final UiNodeCompanion companion = new UiNodeCompanion();
}
