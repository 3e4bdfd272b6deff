/*
 * Click handler for one option row of CameraOptionsDialog: it reports its stored index to
 * CameraPlugin.openOption through the dialog's pendingCall, then dismisses the dialog with
 * F(false, false).
 */
package com.capacitorjs.plugins.camera;

import android.app.Dialog;
import android.view.View;

import e8.i;

public final class OptionClickListener implements View.OnClickListener {
    public final int index;
    public final CameraOptionsDialog dialog;

    public OptionClickListener(CameraOptionsDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Without a pendingCall the click only dismisses the dialog.
        if (dialog.pendingCall != null) {
            CameraPlugin.openOption(dialog.pendingCall.plugin, dialog.pendingCall.call, index);
        }

        Dialog d = dialog.a1_3;
        if (d instanceof i) {
            i sheetDialog = (i) d;
            boolean isHideable;

            if (sheetDialog.Z == null) {
                sheetDialog.g();
            }

            isHideable = sheetDialog.Z.I;
        }

        dialog.F(false, false);
    }
}
