package androidx.appcompat.widget;

// Stand-in for AppCompat's ActionBarContextView: c0 its visibility animation, a / b its animation-end hooks.
public class ActionBarContextView {
    public Object c0;

    public static void a(ActionBarContextView view) {
    }

    public static void b(ActionBarContextView view, int visibility) {
    }
}
