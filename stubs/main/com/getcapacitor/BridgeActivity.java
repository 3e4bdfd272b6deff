/*
 * Stand-in for Capacitor's BridgeActivity, the host that loads the plugins. The real one is an
 * AppCompat activity with a WebView; this one is a platform Activity that loads each registered
 * plugin under its @CapacitorPlugin name, lets the host call a plugin method by name as the web
 * layer does, tells a Listener every answer and event, and hands activity results and destroy on.
 */
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    /** What the web layer hears: answers to its calls, and plugin events. */
    public interface Listener {
        void answer(PluginCall call, String outcome, JSObject data);

        void event(String pluginId, String eventName, JSObject data);
    }

    private final List<Class<? extends Plugin>> registered = new ArrayList<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Integer, Object[]> waiting = new LinkedHashMap<>();
    private int nextRequestCode = 1000;
    private volatile Listener listener;

    public void registerPlugin(Class<? extends Plugin> type) {
        registered.add(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Class<? extends Plugin> type : registered) {
            try {
                Plugin plugin = type.getDeclaredConstructor().newInstance();
                plugin.host = this;
                plugins.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
                plugin.load();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Plugin " + type.getName() + " did not load", e);
            }
        }
    }

    public Map<String, Plugin> getPlugins() {
        return plugins;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Calls a @PluginMethod as the web layer does; the answer goes to the listener. */
    public PluginCall call(String pluginId, String methodName, JSObject options) {
        Plugin plugin = plugins.get(pluginId);
        PluginCall call = new PluginCall(this, pluginId, methodName, options);
        Method method = null;
        try {
            if (plugin != null) method = plugin.getClass().getMethod(methodName, PluginCall.class);
        } catch (NoSuchMethodException e) {
            // answered below as not implemented
        }
        if (method == null || !method.isAnnotationPresent(PluginMethod.class)) {
            call.reject("\"" + pluginId + "." + methodName + "()\" is not implemented on android", "UNIMPLEMENTED");
            return call;
        }
        try {
            method.invoke(plugin, call);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
        return call;
    }

    void answer(PluginCall call, String outcome, JSObject data) {
        Listener current = listener;
        if (current != null) current.answer(call, outcome, data);
    }

    void event(Plugin plugin, String eventName, JSObject data) {
        Listener current = listener;
        if (current != null) current.event(plugin.getClass().getAnnotation(CapacitorPlugin.class).name(), eventName, data);
    }

    void startForPlugin(Plugin plugin, PluginCall call, Intent intent, String callbackName) {
        int requestCode = nextRequestCode++;
        waiting.put(requestCode, new Object[] {plugin, call, callbackName});
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] entry = waiting.remove(requestCode);
        if (entry == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Plugin plugin = (Plugin) entry[0];
        try {
            Method callback = plugin.getClass().getDeclaredMethod((String) entry[2], PluginCall.class, ActivityResult.class);
            callback.setAccessible(true);
            callback.invoke(plugin, entry[1], new ActivityResult(resultCode, data));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    @Override
    protected void onDestroy() {
        for (Plugin plugin : plugins.values()) plugin.handleOnDestroy();
        super.onDestroy();
    }
}
