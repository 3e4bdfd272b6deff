package g0;

import android.os.Handler;
import android.os.Looper;

// Stand-in for CameraX's MainThreadAsyncHandler (minified g0.d_2): d the main-thread handler.
public final class d_2 {
    public static Handler d() {
        return new Handler(Looper.getMainLooper());
    }
}
