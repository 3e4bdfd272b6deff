package org.chromium.support_lib_boundary;

// Stand-in for Chromium's WebView boundary interface for a web message payload.
public interface WebMessagePayloadBoundaryInterface {
    int getType();

    String getAsString();

    byte[] getAsArrayBuffer();
}
