package widget;

import android.view.MenuItem;

import menu.MenuModel;

// Stand-in for AppCompat's MenuBuilder.Callback as a Toolbar uses it.
public interface ToolbarMenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}
