/* Stand-in for Capacitor's Plugin: the base the host loads, with the members the plugins call. */
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Plugin {
    BridgeActivity host;

    public void load() {}

    public Context getContext() {
        return host;
    }

    public Activity getActivity() {
        return host;
    }

    protected void notifyListeners(String eventName, JSObject data) {
        host.event(this, eventName, data);
    }

    /** Starts intent; its result goes to this plugin's @ActivityCallback method callbackName. */
    public void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
        host.startForPlugin(this, call, intent, callbackName);
    }

    protected void handleOnDestroy() {}
}
