/*
 * Tests whether a packed point lies inside a node's rectangle in root coordinates. The result is
 * false when the node, or the tail of its inner coordinator, is not attached.
 */
package app.layout;

import node.LayoutCoordinator;
import node.LayoutNodes;
import pointer.PointerTarget;

public abstract class HitTestUtils {
    public static final boolean containsPoint(PointerTarget nodeCoordinator, long point) {
        if (!nodeCoordinator.node.isAttached) return false;
        LayoutCoordinator lineSpan = (LayoutCoordinator) LayoutNodes.requireLayoutNode(nodeCoordinator).nodeChain.innerCoordinator;
        if (!(lineSpan.tail.isAttached)) return false;
        // The coordinator's origin in root space, packed as two float bit patterns: x in the high
        // half and y in the low half. The node's integer size is added to form the far edges, with
        // width in the high half and height in the low half.
        long worldPosition = lineSpan.localToRoot(0L);
            float currentFittedPrimaryLine = Float.intBitsToFloat((int) (worldPosition >> 32));
            float min = Float.intBitsToFloat((int) (worldPosition & 0xFFFFFFFFL));
            long size = nodeCoordinator.size;
            float fieldSeq = (int) (size & 0xFFFFFFFFL) + min;

            // The point packs x in the high and y in the low 32 bits.
            float primarySize = Float.intBitsToFloat((int) (point >> 32));
            // Both edges are inclusive on each axis, so a point exactly on the right or bottom
            // edge counts as inside.
            if ((currentFittedPrimaryLine <= primarySize && primarySize <= (int) (size >> 32) + currentFittedPrimaryLine))
            {
                float s = Float.intBitsToFloat((int) (point & 0xFFFFFFFFL));
                if ((min <= s && s <= fieldSeq))
                {
                    return true;
            }
        }
        return false;
    }
}
