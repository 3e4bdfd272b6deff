/* Stand-in for AndroidX Core's WindowInsetsControllerCompat impl for API 30+ (minified y4.s1_2), over the window's WindowInsetsController. */
package y4;

import android.view.Window;
import android.view.WindowInsetsController;

public class s1_2 extends r1_2 {
    public s1_2(Window window, f_2 keyboard) {
        super(window, keyboard);
    }

    @Override
    public void d(boolean light) {
        appearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void c(boolean light) {
        appearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void appearance(int mask, boolean on) {
        window.getInsetsController().setSystemBarsAppearance(on ? mask : 0, mask);
    }
}
