/*
 * Keeps a page WebView on the lamp's own pages and closes it when navigation goes back to the
 * root. Links to the expected host over http on the same port load in the WebView for non-root
 * paths, and load the root only while a root start page has not finished loading. Other http and
 * https links open in an external app. onPageStarted applies the same root rule to loads that skip
 * shouldOverrideUrlLoading, and onPageFinished marks the first load as done.
 */
package app.lamp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import art.fagame.lampada.LampPagesPlugin;

public final class PageWebViewClient extends WebViewClient {
    public final LampPagesPlugin plugin;
    public final Uri startUri;
    public final String expectedHost;

    public PageWebViewClient(LampPagesPlugin plugin, String host, Uri uri) {
        super();
        this.plugin = plugin;
        this.expectedHost = host;
        this.startUri = uri;
    }

    /**
     * Returns false to let the WebView load the URI, and true when it has dealt with the URI
     * itself.
     */
    public boolean handleUri(Uri uri) {
        if (
                "http".equals(uri.getScheme()) &&
                        expectedHost.equalsIgnoreCase(uri.getHost()) &&
                        LampPagesPlugin.getPort(startUri) == LampPagesPlugin.getPort(uri)
        ) {
            String targetPath = uri.getPath();
            // Example with a start path of /: before the first page finishes, a link to / loads;
            // after that, a link to / closes the page, while a link to /settings always loads. If
            // the start path is not /, any link to the root closes the page.
            if ((targetPath != null && !targetPath.isEmpty() && !"/".equals(targetPath)) || (!LampPagesPlugin.isLoaded(plugin) && "/".equals(startUri.getPath()))) {
                return false;
            }
        } else {
            // Schemes other than http and https are neither loaded nor opened; returning true just
            // blocks them.
            if ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme())) {
                try {
                    // Launch failures, such as no app being able to open the link, are ignored.
                    plugin.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception ex) {
                }
            }
            return true;
        }
        LampPagesPlugin.closePageNow(plugin);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Both overloads go through handleUri, so the same rules apply whichever one the WebView
        // calls.
        return handleUri(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return handleUri(Uri.parse(url));
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LampPagesPlugin.markLoaded(plugin);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Uri pageUri = Uri.parse(url);
        // The page closes when a same-origin root load starts after the first page has loaded, or
        // at any time if the start page was not the root.
        if (
                expectedHost.equalsIgnoreCase(pageUri.getHost()) &&
                        LampPagesPlugin.getPort(startUri) == LampPagesPlugin.getPort(pageUri) &&
                        "http".equals(pageUri.getScheme()) &&
                        (
                                pageUri.getPath() == null ||
                                        pageUri.getPath().isEmpty() ||
                                        "/".equals(pageUri.getPath())
                        ) &&
                        (
                                LampPagesPlugin.isLoaded(plugin) ||
                                        !"/".equals(startUri.getPath())
                        )
        ) {
            // Loading is stopped before the page is closed so the root page does not keep loading
            // in the WebView being closed.
            webView.stopLoading();
            LampPagesPlugin.closePageNow(plugin);
        }
    }
}
