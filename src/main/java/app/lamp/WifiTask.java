/*
 * A Runnable that passes a plugin call to the LampWifiPlugin step chosen by kind: 0 connects, 1
 * cancels, 2 handles a timeout, and any other value reports a failure. The task keeps no state,
 * and whoever posts it decides the thread.
 */
package app.lamp;

import art.fagame.lampada.LampWifiPlugin;

public final class WifiTask implements Runnable {
    public final LampWifiPlugin plugin;
    public final com.getcapacitor.PluginCall call;
    public final int kind;

    public WifiTask(LampWifiPlugin plugin, com.getcapacitor.PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> LampWifiPlugin.connectWifi(plugin, call);
            case 1 -> LampWifiPlugin.cancelConnect(plugin, call);
            case 2 -> LampWifiPlugin.timeoutConnect(plugin, call);
            default -> LampWifiPlugin.failConnect(plugin, call);
        }
    }
}
