package com.getcapacitor;

// Stand-in for Capacitor's MessageHandler (minified com.getcapacitor.x_2): postMessage, d its reply proxy.
public class x_2 {
    public Object d;

    public void postMessage(String message) {
    }
}
