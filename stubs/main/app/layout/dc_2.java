package app.layout;

// Stand-in for ML Kit's internal barcode scanner options (minified dc_2), carried into its log event.
public class dc_2 {
}
