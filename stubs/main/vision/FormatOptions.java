package vision;

// Stand-in for ML Kit's BarcodeScannerOptions: the format mask.
public class FormatOptions {
    public FormatOptions(int formats, boolean allFormats) {
    }
}
