package nodes;

import java.util.Comparator;

// Stand-in for Compose's depth comparator of layout nodes: byDepth.
public final class NodeComparators {
    public static Comparator byDepth;
}
