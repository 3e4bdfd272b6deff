package measure;

// Stand-in for Compose's Measurable: parentData, and measure with packed constraints.
public interface MeasurableChild {
    Object parentData();

    ChildPlaceable measure(long constraints);
}
