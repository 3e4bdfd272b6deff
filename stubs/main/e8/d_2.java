package e8;

import android.view.View;

// Stand-in for Material's BottomSheetBehavior.BottomSheetCallback (minified e8.d_2): b on layout, c on a new state.
public abstract class d_2 {
    public abstract void b(View sheet);

    public abstract void c(View sheet, int state);
}
