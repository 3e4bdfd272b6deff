package nodes;

import java.util.Comparator;

// Stand-in for Compose's DepthSortedSet: add, remove.
public class NodeSet {
    public NodeSet(Comparator comparator) {
    }

    public void add(TreeNode node) {
    }

    public boolean remove(TreeNode node) {
        return false;
    }
}
