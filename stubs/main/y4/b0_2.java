/* Stand-in for AndroidX Core's ViewCompat.requestApplyInsets (minified y4.b0_2.c). */
package y4;

import android.view.View;

public final class b0_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
