package flex;

import measure.ChildPlaceable;
import node.LayoutScope;
import result.LayoutResult;

// Stand-in for Compose's RowColumnMeasurePolicy.
public interface FlexMeasurePolicy {
    long createConstraints(int mainMin, int mainMax, int crossMax, boolean isPrioritizing);

    int mainAxisSize(ChildPlaceable placeable);

    int crossAxisSize(ChildPlaceable placeable);

    void arrange(int mainSize, int[] childSizes, int[] positions, LayoutScope scope);

    LayoutResult place(ChildPlaceable[] placeables, LayoutScope scope, int[] positions, int mainSize, int crossSize);
}
