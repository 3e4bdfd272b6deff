package logging;

import android.util.Log;

// Stand-in for Capacitor's Logger.
public final class AppLogger {
    public static void warn(String message) {
        Log.w("Capacitor", message);
    }
}
