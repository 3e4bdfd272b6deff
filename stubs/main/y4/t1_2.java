/* Stand-in for AndroidX Core's WindowInsetsControllerCompat impl for API 35+ (minified y4.t1_2): as for API 30. */
package y4;

import android.view.Window;

public final class t1_2 extends s1_2 {
    public t1_2(Window window, f_2 keyboard) {
        super(window, keyboard);
    }
}
