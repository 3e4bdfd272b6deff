package com.google.android.material.behavior;

import android.view.View;

// Stand-in for Material's SwipeDismissBehavior: d its swipe direction, v whether it can swipe the view.
public class SwipeDismissBehavior {
    public int d;

    public boolean v(View view) {
        return false;
    }
}
