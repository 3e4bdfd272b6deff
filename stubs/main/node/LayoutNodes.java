package node;

import pointer.PointerTarget;

// Stand-in for Compose's requireLayoutNode: the LayoutNode of a coordinator, with its node chain.
public final class LayoutNodes {
    public static LayoutNode requireLayoutNode(PointerTarget target) {
        return new LayoutNode();
    }

    public static class LayoutNode {
        public final NodeChain nodeChain = new NodeChain();
    }

    public static class NodeChain {
        public Object innerCoordinator;
    }
}
