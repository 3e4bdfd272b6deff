package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

// Stand-in for AppCompat's Toolbar: U its menu view, D0 its menu host.
public class Toolbar {
    public ActionMenuView U;
    public MenuHostHelper D0;
}
