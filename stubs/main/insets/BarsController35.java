package insets;

import android.view.Window;

// Stand-in for AndroidX Core's WindowInsetsControllerCompat.Impl35.
public class BarsController35 extends BarsController30 {
    public BarsController35(Window window, ViewAnchor anchor) {
        super(window, anchor);
    }
}
