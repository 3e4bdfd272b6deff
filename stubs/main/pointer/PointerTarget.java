package pointer;

import node.ModifierNode;

// Stand-in for Compose's NodeCoordinator as a pointer target: node its modifier node, size packed width/height.
public class PointerTarget {
    public ModifierNode node;
    public long size;
}
