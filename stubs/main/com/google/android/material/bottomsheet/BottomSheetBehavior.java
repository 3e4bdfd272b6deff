/* Stand-in for Material's BottomSheetBehavior: shows, expands or hides its sheet and tells the callbacks Y. */
package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.ArrayList;

import k4.a_2;

public class BottomSheetBehavior extends a_2 {
    /** The callbacks (e8.d_2) told of each new state. */
    public final ArrayList Y = new ArrayList();
    /** Hideable: the sheet may be swiped away. */
    public boolean I = true;
    private final View sheet;

    public BottomSheetBehavior(View sheet) {
        this.sheet = sheet;
    }

    /** setState: 3 expanded, 4 collapsed, 5 hidden. */
    public void H(int state) {
        sheet.setVisibility(state == 5 ? View.GONE : View.VISIBLE);
        for (Object callback : new ArrayList(Y)) ((e8.d_2) callback).c(sheet, state);
    }
}
