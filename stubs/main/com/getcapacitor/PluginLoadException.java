package com.getcapacitor;

// Stand-in for Capacitor's PluginLoadException.
public class PluginLoadException extends Exception {
    public PluginLoadException(String message) {
        super(message);
    }
}
