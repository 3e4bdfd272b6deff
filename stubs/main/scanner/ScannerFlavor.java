package scanner;

// Stand-in for ML Kit's check for the bundled barcode model: isBundled.
public final class ScannerFlavor {
    public static boolean isBundled() {
        return false;
    }
}
