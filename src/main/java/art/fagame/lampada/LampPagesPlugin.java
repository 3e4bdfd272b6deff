/*
 * Shows a lamp's web page in a full-screen dialog over the app, and opens the system Wi-Fi
 * settings. Only http addresses are allowed, with a .local host or a private or link-local IPv4
 * address. open checks the address on the calling thread, then the dialog and WebView are built on
 * the UI thread. The open call stays pending until the dialog is dismissed. The dismiss listener
 * is the one teardown path for the close button, the back key and plugin destruction. The page's
 * clients reach the file-chooser callback, the loaded flag and closing through the static methods
 * at the end.
 */
package art.fagame.lampada;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;

import app.lamp.PageChromeClient;
import app.lamp.PageWebViewClient;
import app.window.WindowSetup;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import y4.b0_2;
import y4.d0_2;
import y4.f_2;
import y4.q1_2;
import y4.r1_2;
import y4.s1_2;
import y4.t1_2;

/**
 * Apre solo indirizzi .local/IP privati in una finestra separata.
 */
@CapacitorPlugin(name = "LampPages")
public class LampPagesPlugin extends Plugin {
    /**
     * Non-null only while a page is open; openPageBody refuses a second page while it is set.
     */
    private Dialog dialog;
    private WebView page;
    /**
     * The open call, resolved with no data when the dialog is dismissed.
     */
    private PluginCall pending;
    private boolean loaded;
    /**
     * The page's file-chooser callback, stored through setFileCallback until a result arrives or
     * the dialog closes.
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * startActivity throws when no activity handles the Wi-Fi settings action, and the call is
     * then rejected with manual steps.
     */
    @PluginMethod public void openWifiSettings(PluginCall call) { getActivity().runOnUiThread(() -> openWifiSettingsBody(call)); }
    @PluginMethod public void open(PluginCall call) {
        String url = call.getString("url", "");
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"http".equals(uri.getScheme()) || host == null || uri.getUserInfo() != null || !isLocal(host)) {
            call.reject("Indirizzo lampada non valido");
            return;
        }
        getActivity().runOnUiThread(() -> openPageBody(call, host, uri, url));
    }

    private void openWifiSettingsBody(PluginCall call) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            getActivity().startActivity(intent);
            call.resolve();
        } catch (Exception e) {
            call.reject("Apri manualmente Impostazioni > Wi-Fi sul telefono.");
        }
    }

    private void openPageBody(PluginCall call, String host, Uri uri, String url) {
        if (dialog != null) { call.reject("Pagina già aperta"); return; }
        // The call is held, not resolved here, and loaded starts as false for each new page.
        pending = call; loaded = false;
        dialog = new Dialog(getActivity(), android.R.style.Theme_Material_NoActionBar);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(7, 9, 13));
        d0_2.j(root, LampPagesPlugin::applyPadding);
        Button close = new Button(getActivity());
        close.setText("‹ HOME APP FAGAME.ART");
        close.setTextColor(Color.rgb(255, 190, 67));
        close.setBackgroundColor(Color.rgb(15, 24, 37));
        close.setOnClickListener(v -> closePage());
        root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        page = new WebView(getActivity());
        page.setBackgroundColor(Color.rgb(7, 9, 13));
        page.getSettings().setJavaScriptEnabled(true);
        page.getSettings().setDomStorageEnabled(true);
        // File URLs are blocked, while JavaScript and DOM storage stay on for the lamp page.
        page.getSettings().setAllowFileAccess(false);
        page.getSettings().setAllowContentAccess(true);
        // The WebView client is given the host and URI that were checked in open.
        page.setWebViewClient(new PageWebViewClient(this, host, uri));
        page.setWebChromeClient(new PageChromeClient(this, call));
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        dialog.setOnKeyListener((d, k, e) -> {
            // Acts on key-up only, so each press is handled once. Back walks the page history
            // before it closes the dialog.
            if (k == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_UP) {
                if (page.canGoBack()) page.goBack(); else closePage();
                return true;
            }
            return false;
        });
        dialog.setOnDismissListener(d -> {
            // An open file chooser is answered with null so the page is not left waiting. The
            // WebView is then destroyed and dialog cleared so open can run again, and pending is
            // resolved last.
            if (fileCallback != null) { fileCallback.onReceiveValue(null); fileCallback = null; }
            if (page != null) { page.stopLoading(); page.destroy(); page = null; }
            dialog = null;
            if (pending != null) { pending.resolve(); pending = null; }
        });
        // The window is configured only after show(). setLayout requests MATCH_PARENT in both
        // directions.
        dialog.show();
        dialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        WindowSetup.apply(dialog.getWindow());
        Window window = dialog.getWindow();
        f_2 keyboardController = new f_2(root);
        // One of three window helper classes is chosen by SDK level: 35 and up, 30 to 34, or below
        // 30.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new t1_2(window, keyboardController) : sdk >= 30 ? new s1_2(window, keyboardController) : new r1_2(window, keyboardController)).d(false);
        Window nextWindow = dialog.getWindow();
        f_2 nextKeyboardController = new f_2(root);
        int nextSdk = Build.VERSION.SDK_INT;
        (nextSdk >= 35 ? new t1_2(nextWindow, nextKeyboardController) : nextSdk >= 30 ? new s1_2(nextWindow, nextKeyboardController) : new r1_2(nextWindow, nextKeyboardController)).c(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        b0_2.c(root);
        // Loading starts only after the window has been shown and sized.
        page.loadUrl(url);
    }

    /**
     * Passes the parsed chooser result to the stored callback and clears it, so it is answered
     * only once. After a dismiss the callback is already null and nothing happens.
     */
    @ActivityCallback private void filesSelected(PluginCall call, ActivityResult result) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData())
            );
            fileCallback = null;
        }
    }
    /**
     * Dismissing on the UI thread reuses the teardown in the dismiss listener.
     */
    @Override public void handleOnDestroy() { getActivity().runOnUiThread(this::closePage); }
    private void closePage() { if (dialog != null) dialog.dismiss(); }

    private static q1_2 applyPadding(View v, q1_2 i) {
        q4.b_2 b = i.a.g(655);
        v.setPadding(b.a, b.b, b.c, b.d);
        return q1_2.b;
    }

    public static int getPort(Uri u) { return u.getPort() == -1 ? 80 : u.getPort(); }

    private static boolean isLocal(String host) {
        // Any host ending in .local is accepted without further checks.
        if (host.endsWith(".local")) return true;
        String[] parts = host.split("\\.");
        // Any host that is not four dot-separated parts, such as a plain hostname or IPv6 text, is
        // refused.
        if (parts.length != 4) return false;
        // A non-numeric part makes parseInt throw, and the catch returns false.
        try {
            int[] octets = new int[4];
            for (int i = 0; i < 4; i++) {
                octets[i] = Integer.parseInt(parts[i]);
                // A leading zero is refused: the page view would read the part as octal.
                if (octets[i] < 0 || octets[i] > 255 || parts[i].length() > 1 && parts[i].startsWith("0")) return false;
            }
            return octets[0] == 10 || (octets[0] == 192 && octets[1] == 168) || (octets[0] == 172 && octets[1] >= 16 && octets[1] <= 31) || (octets[0] == 169 && octets[1] == 254);
        } catch (Exception e) { return false; }
    }

    // Bridges used by the page's WebView and chrome clients.

    public static ValueCallback<Uri[]> getFileCallback(LampPagesPlugin plugin) {
        return plugin.fileCallback;
    }

    public static void setFileCallback(LampPagesPlugin plugin, ValueCallback<Uri[]> callback) {
        plugin.fileCallback = callback;
    }

    public static void closePageNow(LampPagesPlugin plugin) {
        plugin.closePage();
    }

    /**
     * Reads the flag that openPageBody resets to false for each page; markLoaded sets it.
     */
    public static boolean isLoaded(LampPagesPlugin plugin) {
        return plugin.loaded;
    }

    public static void markLoaded(LampPagesPlugin plugin) {
        plugin.loaded = true;
    }
}
