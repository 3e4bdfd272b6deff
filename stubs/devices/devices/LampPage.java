// Stand-in for the lamp's local web page inside the app's WebView (Robolectric's WebView runs no page): what the page does.
package devices;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.function.Consumer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Acts on the page WebView of the latest shown dialog through the clients the app gave it, as a
 * real WebView would: a link asks the WebViewClient and loads in place unless it took the link
 * (a loaded page enters the history, which Robolectric's WebView leaves to its user),
 * confirm() and a file input go to the WebChromeClient. What the page gets back goes to heard.
 */
public final class LampPage {
    private final Consumer<String> heard;
    private JsResult confirming;

    public LampPage(Consumer<String> heard) {
        this.heard = heard;
    }

    /** The dialog showing the page, or null. */
    public static Dialog dialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), WebView.class) != null) return dialog;
        }
        return null;
    }

    public static WebView view() {
        Dialog dialog = dialog();
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), WebView.class);
    }

    /** The first view of type in the tree under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static WebViewClient client(WebView view) {
        return Shadows.shadowOf(view).getWebViewClient();
    }

    private static WebChromeClient chrome(WebView view) {
        return Shadows.shadowOf(view).getWebChromeClient();
    }

    /** The page that is loading finished loading; it enters the WebView's history. */
    public void loaded() {
        WebView view = view();
        Shadows.shadowOf(view).pushEntryToHistory(view.getUrl());
        client(view).onPageFinished(view, view.getUrl());
    }

    /** The user follows a link to url on the page; false when the app kept the WebView from loading it. */
    public boolean link(String url) {
        WebView view = view();
        if (client(view).shouldOverrideUrlLoading(view, url)) return false;
        view.loadUrl(url);
        client(view).onPageStarted(view, url, null);
        if (view() == view) loaded();
        return true;
    }

    /** The page calls confirm(message). */
    public void confirm(String message) {
        WebView view = view();
        confirming = new JsResult(result -> {});
        chrome(view).onJsConfirm(view, view.getUrl(), message, confirming);
    }

    /** heard gets how the last confirm() ended: "confirm true|false|waiting" (Robolectric's JsResult only records a cancel). */
    public void confirmEnded() {
        heard.accept("confirm " + (Shadows.shadowOf(confirming).wasCancelled() ? "false" : confirming.getResult() ? "true" : "waiting"));
    }

    /** The user taps the page's file input; heard gets "files [uris]" or "files null". */
    public void chooser(boolean multiple) {
        WebView view = view();
        chrome(view).onShowFileChooser(view, uris -> heard.accept("files " + Arrays.toString(uris)), new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return multiple ? MODE_OPEN_MULTIPLE : MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            }
        });
    }
}
