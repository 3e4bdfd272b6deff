package app.layout;

import android.content.Context;

import h5.g_2;

// Stand-in for EmojiCompat's DefaultEmojiCompatConfig (minified gc_2): a, a context's font config (none here).
public final class gc_2 {
    public static g_2 a(Context context) {
        return null;
    }
}
