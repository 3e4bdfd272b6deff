/*
 * Measures a row or column of children along a main axis in two passes. The first pass measures
 * each child with no positive weight against the main-axis space still left. The second pass
 * splits what remains among the weighted children in proportion to their weights. The
 * FlexMeasurePolicy builds the constraints, reads the main and cross sizes of each placeable, and
 * then arranges positions and places the children. The caller's placeables array is filled in
 * place, and unweighted entries that already hold a placeable are reused rather than measured
 * again.
 */
package app.layout;

import diagnostics.Invariants;
import flex.FlexMeasurePolicy;
import flex.WeightData;
import measure.ChildPlaceable;
import measure.MeasurableChild;
import node.LayoutScope;
import result.LayoutResult;

import java.util.List;

public abstract class FlexLayoutMeasurer {
    // Measures unweighted children first, then shares the remaining main-axis space among weighted children.
    public static LayoutResult measureWeightedChildren(FlexMeasurePolicy flexMeasurePolicy, int minMainSize, int minCrossSize, int mainSize, int crossSize, int spacing, LayoutScope alignmentLine, List measurables, ChildPlaceable[] placeables, int count) {
        // Spacing is widened to long so that the weighted-gap product on the later (weightedCount
        // - 1) line cannot overflow int.
        long spacingLong = spacing;
        int[] childSizes = new int[count];
        int crossMax = 0;
        int index = 0;
        int weightedCount = 0;
        int fixedSpace = 0;
        // Holds the gap added after the most recent unweighted child, so it can be taken back off
        // when no weighted child follows.
        int lastSpacing = 0;
        float totalWeight = 0.0F;
        while (true) {
            WeightData weightData = null;
            if (index >= count) {
                break;
            }
            MeasurableChild measurable = (MeasurableChild) measurables.get(index);
            Object parentData = measurable.parentData();
            if (parentData instanceof WeightData) {
                weightData = (WeightData) parentData;
            }
            float weight;
            if (weightData != null) {
                weight = weightData.weight;
            } else {
                weight = 0.0F;
            }
            if (weight > 0.0F) {
                totalWeight += weight;
                weightedCount++;
            } else {
                // Main-axis space not yet claimed by earlier unweighted children and their gaps;
                // it may go negative if children overflow.
                int remaining = mainSize - fixedSpace;
                ChildPlaceable placeable = placeables[index];
                if (placeable == null) {
                    int maxMain;
                    // An unbounded main size keeps the child unbounded, and a negative remainder
                    // is clamped to zero so the max constraint is never negative.
                    if (mainSize == Integer.MAX_VALUE) {
                        maxMain = Integer.MAX_VALUE;
                    } else if (remaining < 0) {
                        maxMain = 0;
                    } else {
                        maxMain = remaining;
                    }
                    placeable = measurable.measure(flexMeasurePolicy.createConstraints(0, maxMain, crossSize, false));
                }
                int mainAxis = flexMeasurePolicy.mainAxisSize(placeable);
                int crossAxis = flexMeasurePolicy.crossAxisSize(placeable);
                childSizes[index] = mainAxis;
                int left = remaining - mainAxis;
                if (left < 0) {
                    left = 0;
                }
                // The gap is capped by what is left after the child. For example, with remaining
                // 10, child 8 and spacing 4, left is 2, the gap is 2 and fixedSpace grows by 10.
                lastSpacing = Math.min(spacing, left);
                fixedSpace += mainAxis + lastSpacing;
                crossMax = Math.max(crossMax, crossAxis);
                placeables[index] = placeable;
            }
            index++;
        }
        int weightedSize;
        if (weightedCount == 0) {
            // With no weighted children, the trailing gap after the last measured child is
            // removed.
            fixedSpace -= lastSpacing;
            weightedSize = 0;
        } else {
            long totalSpacing = (weightedCount - 1) * spacingLong;
            // When the main size is unbounded, minMainSize is the pool shared by the weighted
            // children. The pool is clamped at zero.
            long remainingSpace = (mainSize != Integer.MAX_VALUE ? mainSize : minMainSize) - fixedSpace - totalSpacing;
            if (remainingSpace < 0L) {
                remainingSpace = 0L;
            }
            // Space per unit of weight. For example, 100 px over a total weight of 3 gives about
            // 33.33.
            float weightUnit = remainingSpace / totalWeight;
            // Subtracts every child's rounded share, where unweighted children add 0, leaving only
            // the rounding error. With 100 px and three weights of 1, each share rounds to 33 and
            // remainingSpace ends at 1.
            for (int i = 0; i < count; i++) {
                Object parentData = ((MeasurableChild) measurables.get(i)).parentData();
                WeightData weightData;
                if (parentData instanceof WeightData) {
                    weightData = (WeightData) parentData;
                } else {
                    weightData = null;
                }
                remainingSpace -= (long) Math.round((weightData != null ? weightData.weight : 0.0F) * weightUnit);
            }
            int weightedMain = 0;
            for (int i = 0; i < count; i++) {
                if (placeables[i] == null) {
                    MeasurableChild measurable = (MeasurableChild) measurables.get(i);
                    Object parentData = measurable.parentData();
                    WeightData weightData;
                    if (parentData instanceof WeightData) {
                        weightData = (WeightData) parentData;
                    } else {
                        weightData = null;
                    }
                    float weight;
                    if (weightData != null) {
                        weight = weightData.weight;
                    } else {
                        weight = 0.0F;
                    }
                    // Any child still lacking a placeable must be weighted, because the first pass
                    // stored a placeable for every unweighted child.
                    if (!(weight > 0.0F)) {
                        Invariants.illegalState("All weights <= 0 should have placeables");
                    }
                    // Hand out the rounding remainder one pixel at a time.
                    int remainder = Long.signum(remainingSpace);
                    remainingSpace -= (long) remainder;
                    // Continuing the 100/3 example, the first weighted child gets 33 + 1 = 34 and
                    // the rest get 33. A negative remainder takes a pixel away instead, and max(0,
                    // ...) keeps the size non-negative.
                    int childMain = Math.max(0, Math.round(weight * weightUnit) + remainder);
                    // When fill is true, or there is no weight data, min equals max, so the child
                    // gets exactly its share. Otherwise min is 0 and the child may be smaller. A
                    // share of Integer.MAX_VALUE also drops min to 0.
                    ChildPlaceable placeable = measurable.measure(flexMeasurePolicy.createConstraints((weightData != null ? weightData.fill : true) && childMain != Integer.MAX_VALUE ? childMain : 0, childMain, crossSize,
                            true));
                    int mainAxis = flexMeasurePolicy.mainAxisSize(placeable);
                    int crossAxis = flexMeasurePolicy.crossAxisSize(placeable);
                    childSizes[i] = mainAxis;
                    weightedMain += mainAxis;
                    crossMax = Math.max(crossMax, crossAxis);
                    placeables[i] = placeable;
                }
            }
            // Adds the gaps between weighted children, then clamps the total to between 0 and the
            // main size minus fixedSpace.
            weightedSize = (int) (weightedMain + totalSpacing);
            int available = mainSize - fixedSpace;
            if (weightedSize < 0) {
                weightedSize = 0;
            }
            if (weightedSize > available) {
                weightedSize = available;
            }
        }
        int totalMain = weightedSize + fixedSpace;
        // The layout's main size is at least minMainSize. Its cross size is at least the tallest
        // child and at least minCrossSize.
        int minSize = Math.max(totalMain < 0 ? 0 : totalMain, minMainSize);
        int crossLayoutSize = Math.max(crossMax, Math.max(minCrossSize, 0));
        int[] positions = new int[count];
        // arrange fills positions with each child's main-axis offset, computed from childSizes.
        // place then uses those offsets.
        flexMeasurePolicy.arrange(minSize, childSizes, positions, alignmentLine);
        return flexMeasurePolicy.place(placeables, alignmentLine, positions, minSize, crossLayoutSize);
    }
}
