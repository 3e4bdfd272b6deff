package scanner;

import java.util.concurrent.Executor;

import vision.FormatOptions;

// Stand-in for ML Kit's BarcodeScannerImpl.
public class ScannerClient {
    /**
     * Every argument is ignored here, unlike ML Kit's scanner, which keeps them to run detection.
     */
    public ScannerClient(FormatOptions options, ScannerDelegate delegate, Executor executor, Object logger) {
    }
}
