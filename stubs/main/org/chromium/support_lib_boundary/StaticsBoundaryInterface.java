package org.chromium.support_lib_boundary;

// Stand-in for Chromium's WebView boundary interface for the WebView statics.
public interface StaticsBoundaryInterface {
    boolean isMultiProcessEnabled();
}
