/*
 * Holds a JS reply proxy; onPostMessage gets it through getOrCreatePeer and stores it on the
 * message handler.
 */
package app.webview.flags;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyPeer {
    public final JsReplyProxyBoundaryInterface boundary;

    public JsReplyPeer(JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface) {
        this.boundary = jsReplyProxyBoundaryInterface;
    }
}
