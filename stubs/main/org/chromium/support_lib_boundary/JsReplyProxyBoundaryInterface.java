package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

// Stand-in for Chromium's WebView boundary interface for a JavaScript reply proxy.
public interface JsReplyProxyBoundaryInterface {
    Object getOrCreatePeer(Callable<Object> creator);
}
