package menu;

// Stand-in for AppCompat's CascadingMenuPopup.CascadingMenuInfo: menu.
public class ShownMenu {
    public MenuModel menu;
}
