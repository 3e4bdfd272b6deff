/*
 * Builds a bottom-sheet list of choices when the fragment's H hook runs, after the caller has set
 * options, title, callback and pendingCall. H puts a grey title and one clickable row per option
 * into a vertical layout inside a CoordinatorLayout, and gives each row an OptionClickListener
 * holding its position. After the content is set, H reads the sheet behaviour from the parent's
 * layout params, registers sheetCallback on it once and expands the sheet. Tapping a row reports
 * the choice through pendingCall, dragging the sheet away dismisses the fragment through
 * sheetCallback, and cancelling rejects the saved call through callback.
 */
package com.capacitorjs.plugins.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.getcapacitor.PluginCall;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import e8.j;

import java.util.ArrayList;

public class CameraOptionsDialog extends j {

    public ArrayList options;
    public String title;
    public a5.b_2 callback;
    public ResultListener pendingCall;

    @Override
    public final void H(Dialog dialog, int i) {
        super.H(dialog, i);

        // A null or empty options list leaves the dialog with only what super.H set up, and no
        // sheet callback is added.
        if (options != null && options.size() != 0) {
            dialog.getWindow();

            float controlSize = B().getResources().getDisplayMetrics().density;
            // Converts dp to pixels, rounding to nearest: at density 2.0, 16 dp gives (int)(32.5)
            // = 32 px, 12 dp gives 24 and 8 dp gives 16.
            int largeMargin = (int) (16 * controlSize + 0.5f);
            int smallMargin = (int) (12 * controlSize + 0.5f);
            int wrapMargin = (int) (8 * controlSize + 0.5f);

            CoordinatorLayout rootLayout = new CoordinatorLayout(h(), null);

            LinearLayout linearLayout = new LinearLayout(h());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(largeMargin, largeMargin, largeMargin, largeMargin);

            TextView titleView = new TextView(h());
            titleView.setTextColor(Color.parseColor("#757575")); // grey
            titleView.setPadding(wrapMargin, wrapMargin, wrapMargin, wrapMargin);
            titleView.setText(this.title);
            linearLayout.addView(titleView);

            for (int optionIndex = 0; optionIndex < this.options.size(); optionIndex++) {
                TextView textView = new TextView(h());
                textView.setTextColor(Color.parseColor("#000000")); // black
                textView.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
                CharSequence cs = (CharSequence) this.options.get(optionIndex);
                textView.setText(cs);

                // Each listener keeps its own loop index, so tapping the third row reports 2.
                textView.setOnClickListener(new OptionClickListener(this, optionIndex));
                linearLayout.addView(textView);
            }

            View view = linearLayout.getRootView();
            rootLayout.addView(view);
            view = rootLayout.getRootView();
            dialog.setContentView(view);
            // The parent exists only after setContentView has attached rootLayout, and its layout
            // params are cast to k4.d_2 to reach the sheet behaviour.
            ViewParent p = rootLayout.getParent();
            k4.d_2 params = (k4.d_2) ((View) p).getLayoutParams();
            k4.a_2 behavior = params.a;

            if (behavior instanceof BottomSheetBehavior) {
                BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;
                ArrayList callbacks = sheetBehavior.Y;
                SheetCallback cl = this.sheetCallback;

                // The contains check stops a repeated H call from registering the same callback
                // twice.
                if (!callbacks.contains(cl)) {
                    callbacks.add(cl);
                }

                // 3: expanded
                sheetBehavior.H(3);
            }
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling without a choice reports the saved call to CameraPlugin.rejectCancelled. With
        // no callback, nothing is reported.
        if (this.callback != null) {
            PluginCall call = (PluginCall) this.callback.V;
            CameraPlugin.rejectCancelled(call);
        }
    }

    /**
     * Created by a field initializer with kind 0 and this fragment as target, so it exists before
     * H runs.
     */
    public final SheetCallback sheetCallback = new SheetCallback(0, this);
}
