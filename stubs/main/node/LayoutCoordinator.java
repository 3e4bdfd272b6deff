package node;

// Stand-in for Compose's inner NodeCoordinator: tail its last node, localToRoot maps a packed offset.
public class LayoutCoordinator {
    public ModifierNode tail;

    public long localToRoot(long offset) {
        return offset;
    }
}
