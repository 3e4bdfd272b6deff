package u7;

import android.util.Log;

// Stand-in for CameraX's Logger (minified u7.i0_2): a logs at debug level.
public final class i0_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
