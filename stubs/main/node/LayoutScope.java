package node;

// Stand-in for Compose's MeasureScope.
public class LayoutScope {
}
