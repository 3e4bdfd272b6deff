package insets;

import android.view.Window;

// Stand-in for AndroidX Core's WindowInsetsControllerCompat.Impl30.
public class BarsController30 extends BarsControllerLegacy {
    /**
     * Both arguments are dropped here, unlike AndroidX's Impl30, which drives the bars through the
     * window's WindowInsetsController.
     */
    public BarsController30(Window window, ViewAnchor anchor) {
        super(window, anchor);
    }
}
