package app.layout;

import android.content.Context;

import h5.g_2;

/** Finds the emoji font config for a context; none here. */
public final class gc_2 {
    public static g_2 a(Context context) {
        return null;
    }
}
