/* Stand-in for Capacitor's PluginCall: one call of the web layer, answered once through the host. */
package com.getcapacitor;

public class PluginCall {
    private final BridgeActivity host;
    private final String pluginId;
    private final String methodName;
    private final JSObject data;

    /**
     * Capacitor's PluginCall is built with a message handler and a callback id, but this one is
     * built with the host activity and has no callback id, so every answer goes through the host.
     */
    public PluginCall(BridgeActivity host, String pluginId, String methodName, JSObject data) {
        this.host = host;
        this.pluginId = pluginId;
        this.methodName = methodName;
        this.data = data;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String name) {
        return data.getString(name);
    }

    public String getString(String name, String defaultValue) {
        return data.getString(name, defaultValue);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        host.answer(this, "resolve", result);
    }

    public void reject(String message) {
        reject(message, null);
    }

    public void reject(String message, String code) {
        JSObject error = new JSObject().put("message", message);
        if (code != null) error.put("code", code);
        host.answer(this, "reject", error);
    }
}
