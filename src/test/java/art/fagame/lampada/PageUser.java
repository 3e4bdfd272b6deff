package art.fagame.lampada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;

import devices.LampPage;

import java.io.File;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The phone's user at LampPages' dialog: back, the close button, the confirm dialog, the file picker. */
final class PageUser {
    static void back() {
        Dialog dialog = LampPage.dialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void close() {
        LampPage.find(LampPage.dialog().getWindow().getDecorView(), Button.class).performClick();
    }

    /** Answers the open confirm dialog: "yes", "no", or "dismiss" (back on the dialog). */
    static void confirm(String answer) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (answer.equals("dismiss")) alert.cancel();
        else alert.getButton(answer.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Answers the open file picker with the files, or cancels it when there are none. */
    static void files(Activity activity, String... paths) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        for (String path : paths) {
            Uri uri = Uri.fromFile(new File(path));
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(null, uri));
            else data.getClipData().addItem(new ClipData.Item(uri));
        }
        shadowOf(activity).receiveResult(started.intent, paths.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }
}
