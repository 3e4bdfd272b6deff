/*
 * Handles a network event on the plugin's thread. It acts only while its callback is still the
 * plugin's current one, so events from a replaced request are ignored. On availability it binds
 * the whole process to the network, records the network and resolves the waiting connect call with
 * connected true, or rejects the connect if binding fails. On loss it disconnects if the lost
 * network is the bound one, and otherwise rejects a connect that is still waiting.
 */
package app.lamp;

import android.net.Network;

import art.fagame.lampada.LampWifiPlugin;

/** Gestisce sul thread del plugin una rete disponibile ({@code kind} 0) o persa ({@code kind} 1). */
public final class WifiNetworkTask implements Runnable {
    public final WifiNetworkCallback owner;
    public final Network network;
    public final int kind;

    public WifiNetworkTask(WifiNetworkCallback owner, Network network, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.network = network;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                WifiNetworkCallback callback = owner;
                LampWifiPlugin plugin = callback.plugin;
                if (LampWifiPlugin.getCurrentCallback(plugin) == callback) {
                    // bindProcessToNetwork sends all of the app's new sockets over this network. A
                    // false result means Android refused the binding.
                    if (!LampWifiPlugin.getConnectivityManager(plugin).bindProcessToNetwork(network)) {
                        LampWifiPlugin.rejectConnect(plugin, "Android non ha reso disponibile la rete della lampada.");
                    } else {
                        LampWifiPlugin.setNetwork(plugin, network);
                        com.getcapacitor.PluginCall pendingCall = LampWifiPlugin.getPendingCall(plugin);
                        // The call is cleared before it is resolved, so it is settled here only
                        // once.
                        LampWifiPlugin.clearPendingCall(plugin);
                        // The call is null when no connect call is waiting, and then nothing is
                        // sent.
                        if (pendingCall != null) {
                            com.getcapacitor.JSObject result = new com.getcapacitor.JSObject();
                            result.put("connected", true);
                            pendingCall.resolve(result);
                        }
                    }
                }
            }
            default -> {
                WifiNetworkCallback callback = owner;
                LampWifiPlugin plugin = callback.plugin;
                if (LampWifiPlugin.getCurrentCallback(plugin) != callback) {
                    return;
                }

                // Network.equals compares network ids, so losing some other network does not
                // disconnect; a null bound network never matches.
                if (network.equals(LampWifiPlugin.getBoundNetwork(plugin))) {
                    LampWifiPlugin.disconnectWifi(plugin);
                    return;
                }

                // A loss before binding, while the connect call is still waiting, fails that call.
                if (LampWifiPlugin.getPendingCall(plugin) != null) {
                    LampWifiPlugin.rejectConnect(plugin, "Collegamento alla lampada interrotto.");
                }
            }
        }
    }
}
