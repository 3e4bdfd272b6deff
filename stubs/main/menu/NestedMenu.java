package menu;

// Stand-in for AppCompat's SubMenuBuilder: parent, item.
public class NestedMenu extends MenuModel {
    public MenuModel parent;
    public MenuEntry item;
}
