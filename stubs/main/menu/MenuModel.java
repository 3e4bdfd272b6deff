package menu;

// Stand-in for AppCompat's MenuBuilder: getRoot, close.
public class MenuModel {
    public MenuModel getRoot() {
        return this;
    }

    public void close(boolean closeAllMenus) {
    }
}
