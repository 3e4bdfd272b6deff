package scan;

import hint.ScanHint;

// Stand-in for the barcode scanner's options: hint.
public class ScanOptions {
    public ScanHint hint;
}
