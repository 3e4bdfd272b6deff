package app.layout;

import android.os.Looper;

// Stand-in for ML Kit's internal thread check (minified sb_2): b, true on the main thread.
public abstract class sb_2 {
    /**
     * True on the main thread.
     */
    public static boolean b() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
