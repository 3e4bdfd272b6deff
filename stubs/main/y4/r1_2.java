/* Stand-in for AndroidX Core's WindowInsetsControllerCompat impl for API 20-29 (minified y4.r1_2): d light status bars, c light navigation bars, over the decor view's flags. */
package y4;

import android.view.View;
import android.view.Window;

public class r1_2 {
    final Window window;

    public r1_2(Window window, f_2 keyboard) {
        this.window = window;
    }

    public void d(boolean light) {
        flag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public void c(boolean light) {
        flag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }

    private void flag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
