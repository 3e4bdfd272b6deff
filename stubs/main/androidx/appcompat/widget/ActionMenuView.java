package androidx.appcompat.widget;

import widget.ActionPresenter;

// Stand-in for AppCompat's ActionMenuView: q0 its presenter.
public class ActionMenuView {
    public ActionPresenter q0;
}
