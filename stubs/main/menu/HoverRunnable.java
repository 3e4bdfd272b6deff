package menu;

// Stand-in for AppCompat's CascadingMenuPopup hover action.
public class HoverRunnable implements Runnable {
    public HoverRunnable(Object owner, ShownMenu next, MenuEntry entry, MenuModel menu) {
    }

    @Override
    public void run() {
    }
}
