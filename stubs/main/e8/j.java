package e8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

// Stand-in for Material's BottomSheetDialogFragment (minified e8.j) without a FragmentManager: show
// makes its e8.i dialog a1_3 on the activity, lets H set it up and shows it.
public class j implements DialogInterface.OnCancelListener {
    public Dialog a1_3;
    private Context context;

    public void show(Activity activity) {
        context = activity;
        a1_3 = new i(activity);
        H(a1_3, 0);
        a1_3.setOnCancelListener(this);
        a1_3.show();
    }

    /** setupDialog(dialog, style): the normal style asks nothing of the window. */
    public void H(Dialog dialog, int style) {}

    /** requireContext */
    public Context B() {
        if (context == null) throw new IllegalStateException("Fragment not attached to a context.");
        return context;
    }

    /** getContext */
    public Context h() {
        return context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {}

    /** dismissInternal(allowStateLoss, fromOnDismiss) */
    public void F(boolean allowStateLoss, boolean fromOnDismiss) {
        if (a1_3 != null) a1_3.dismiss();
    }
}
