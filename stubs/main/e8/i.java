package e8;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.capacitorjs.plugins.camera.SheetCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Stand-in for Material's BottomSheetDialog (minified e8.i): a platform Dialog whose content sits in a
// bottom sheet (a FrameLayout in a CoordinatorLayout, its params holding the BottomSheetBehavior Z).
public class i extends Dialog {
    public BottomSheetBehavior Z;
    private FrameLayout container;
    private FrameLayout sheet;

    public i(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** ensureContainerAndBehavior; a hidden sheet cancels the dialog, as Material's own callback does. */
    public void g() {
        if (container != null) return;
        container = new FrameLayout(getContext());
        CoordinatorLayout coordinator = new CoordinatorLayout(getContext(), null);
        sheet = new FrameLayout(getContext());
        Z = new BottomSheetBehavior(sheet);
        Z.Y.add(new SheetCallback(1, this));
        coordinator.addView(sheet, new k4.d_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Z));
        container.addView(coordinator);
    }

    @Override
    public void setContentView(View view) {
        g();
        sheet.removeAllViews();
        sheet.addView(view);
        super.setContentView(container);
    }
}
