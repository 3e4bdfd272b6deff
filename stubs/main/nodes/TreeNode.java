package nodes;

// Stand-in for Compose's LayoutNode: isAttached.
public class TreeNode {
    public boolean isAttached() {
        return false;
    }
}
