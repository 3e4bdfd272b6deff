/*
 * A Chrome client for a page WebView run by LampPagesPlugin. It shows JavaScript confirm dialogs
 * as native Android dialogs and routes file inputs through the plugin's activity-result flow. The
 * pending file callback is stored on the plugin, so only one file chooser request is held at a
 * time.
 */
package app.lamp;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import art.fagame.lampada.LampPagesPlugin;

public final class PageChromeClient extends WebChromeClient {
    public final LampPagesPlugin plugin;
    public final com.getcapacitor.PluginCall call;

    public PageChromeClient(LampPagesPlugin plugin, com.getcapacitor.PluginCall call) {
        super();
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // Each way out of the dialog, whether confirm, the cancel button or dismissal, settles
        // jsResult, so the page's confirm call gets an answer.
        new AlertDialog.Builder(plugin.getActivity())
                .setMessage(message)
                .setPositiveButton("Conferma", (dialog, which) -> jsResult.confirm())
                .setNegativeButton("Annulla", (dialog, which) -> jsResult.cancel())
                .setOnCancelListener(dialog -> jsResult.cancel())
                .show();
        // Returning true tells the WebView that the app shows the dialog itself.
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // A previous callback that was never answered is completed with null first, because the
        // WebView expects every chooser callback to receive a value.
        if (LampPagesPlugin.getFileCallback(plugin) != null) {
            LampPagesPlugin.getFileCallback(plugin).onReceiveValue(null);
        }
        LampPagesPlugin.setFileCallback(plugin, valueCallback);
        try {
            // The activity result is routed to the plugin's callback method named filesSelected.
            plugin.startActivityForResult(call, fileChooserParams.createIntent(), "filesSelected");
            return true;
        } catch (Exception ex) {
            // If the chooser cannot start, the callback is answered with null and cleared.
            // Returning true still tells the WebView that the request was taken.
            LampPagesPlugin.getFileCallback(plugin).onReceiveValue(null);
            LampPagesPlugin.setFileCallback(plugin, null);
            return true;
        }
    }
}
