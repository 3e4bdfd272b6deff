package com.getcapacitor.cordova;

import android.webkit.WebView;

// Stand-in for Capacitor's MockCordovaWebViewImpl: h is the WebView it wraps.
public class MockCordovaWebViewImpl {
    public WebView h;
}
