package k4;

import android.view.Gravity;
import android.widget.FrameLayout;

// Stand-in for AndroidX's CoordinatorLayout.LayoutParams (minified k4.d_2): a child's place and its behavior a.
public class d_2 extends FrameLayout.LayoutParams {
    public a_2 a;

    public d_2(int width, int height, a_2 behavior) {
        super(width, height, Gravity.BOTTOM);
        this.a = behavior;
    }
}
