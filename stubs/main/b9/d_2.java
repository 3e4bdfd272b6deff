package b9;

import android.content.Context;

// Stand-in for AndroidX EmojiCompat's font-config finder (minified b9.d_2): a is its context.
public class d_2 {
    public Context a;
}
