package menu;

import android.os.Handler;

import java.util.ArrayList;

// Stand-in for AppCompat's CascadingMenuPopup: handler, shownMenus.
public class CascadingPopup {
    public Handler handler;
    public final ArrayList shownMenus = new ArrayList();
}
