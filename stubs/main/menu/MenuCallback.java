package menu;

// Stand-in for AppCompat's MenuPresenter.Callback.
public interface MenuCallback {
    void onCloseMenu(MenuModel menu, boolean closingAll);

    boolean onOpenSubMenu(MenuModel menu);
}
