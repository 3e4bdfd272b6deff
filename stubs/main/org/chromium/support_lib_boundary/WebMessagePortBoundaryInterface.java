package org.chromium.support_lib_boundary;

// Stand-in for Chromium's WebView boundary interface for a message port.
public interface WebMessagePortBoundaryInterface {
}
