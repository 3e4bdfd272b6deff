package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

// Stand-in for Chromium's WebView boundary interface for a web message.
public interface WebMessageBoundaryInterface {
    String getData();

    InvocationHandler[] getPorts();

    InvocationHandler getMessagePayload();
}
