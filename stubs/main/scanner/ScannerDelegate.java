package scanner;

// Stand-in for ML Kit's barcode scanner task.
public class ScannerDelegate {
}
