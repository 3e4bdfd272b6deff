package result;

// Stand-in for Compose's MeasureResult.
public class LayoutResult {
}
