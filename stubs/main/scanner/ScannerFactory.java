package scanner;

import java.util.HashMap;
import java.util.Map;

// Stand-in for ML Kit's BarcodeScannerImpl factory: delegates by options, executors.
public class ScannerFactory {
    public final Map delegates = new HashMap();
    public final Executors executors = new Executors();

    // Stand-in for ML Kit's ExecutorSelector: provider.
    public static class Executors {
        public javax.inject.Provider provider;
    }
}
