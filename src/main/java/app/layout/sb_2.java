package app.layout;

import android.os.Looper;

public abstract class sb_2 {
    /**
     * True on the main thread.
     */
    public static boolean b() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
