/*
 * Small numeric helpers: Euclidean distance computed in double and returned as float,
 * half-away-from-zero rounding, and an int array sum.
 */
package app.layout;

public abstract class MathUtils {
    public static float distance(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }

    public static int round(float value) {
        // After the offset, the cast truncates toward zero, so 2.5 becomes 3 and -2.5 becomes -3.
        return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
    }

    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }

    public static float distance(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }
}
