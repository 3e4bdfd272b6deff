package widget;

import android.view.MenuItem;

import menu.MenuEntry;
import menu.MenuModel;

// Stand-in for AppCompat's MenuItemHoverListener.
public interface HoverListener {
    void onItemHoverEnter(MenuModel menu, MenuEntry entry);

    void onItemHoverExit(MenuModel menu, MenuItem item);
}
