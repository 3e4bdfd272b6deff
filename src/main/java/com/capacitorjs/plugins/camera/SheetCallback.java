/*
 * Bottom-sheet state listener whose kind decides what target holds and what happens when the sheet
 * reaches state 5. Kind 0 expects a CameraOptionsDialog and dismisses it with F(false, false), as
 * an option click does. Every other kind expects an e8.i dialog and cancels it.
 */
package com.capacitorjs.plugins.camera;

import android.app.Dialog;
import android.view.View;

import e8.i;

public final class SheetCallback extends e8.d_2 {
    public final int kind;
    public final Object target;

    /**
     * target must match kind, because c casts it without a check.
     */
    public SheetCallback(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void b(View sheet) {
        // Nothing happens on layout, for any kind.
    }

    @Override
    public final void c(View sheet, int state) {
        switch(kind) {
            case 0:
                // 5: hidden
                if (state == 5) {
                    CameraOptionsDialog fragment = (CameraOptionsDialog) this.target;
                    Dialog d = fragment.a1_3;

                    if (d instanceof i) {
                        i sheetDialog = (i) d;
                        boolean isHideable;

                        if (sheetDialog.Z == null) {
                            sheetDialog.g();
                        }

                        isHideable = sheetDialog.Z.I;
                    }

                    fragment.F(false, false);
                }
                return;
            default:
                // Cancelling, not dismissing, lets the dialog's cancel handling run.
                if (state == 5){
                    ((i) this.target).cancel();
                }
                return;
        }
    }

    private void onFooterTouched(final View footer) {
    }
    private void onHeaderTouched(final View header) {
    }
}
