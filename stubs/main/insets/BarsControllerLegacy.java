package insets;

import android.view.Window;

// Stand-in for AndroidX Core's WindowInsetsControllerCompat.Impl20: setLightBars.
public class BarsControllerLegacy {
    public BarsControllerLegacy(Window window, ViewAnchor anchor) {
    }

    public void setLightBars(boolean light) {
    }
}
