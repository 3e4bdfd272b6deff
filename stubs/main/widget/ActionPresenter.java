package widget;

import menu.MenuCallback;
import menu.MenuModel;

// Stand-in for AppCompat's ActionMenuPresenter: callback, menu, isOverflowShowing.
public class ActionPresenter {
    public MenuCallback callback;
    public MenuModel menu;

    public boolean isOverflowShowing() {
        return false;
    }
}
