package node;

// Stand-in for Compose's Modifier.Node: isAttached.
public class ModifierNode {
    public boolean isAttached;
}
