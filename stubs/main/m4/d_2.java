package m4;

import android.content.Context;

import java.util.concurrent.Executor;

// Stand-in for AndroidX Core's ContextCompat (minified m4.d_2): c its main executor.
public final class d_2 {
    public static Executor c(Context context) {
        return context.getMainExecutor();
    }
}
