/*
 * Passes ConnectivityManager events for one lamp Wi-Fi request to the plugin handler. Availability
 * and loss post WifiNetworkTask kinds 0 and 1 with the network, and unavailability posts
 * ListenerTask 21, so plugin state changes only on that thread.
 */
package app.lamp;

import android.net.ConnectivityManager;
import android.net.Network;

import art.fagame.lampada.LampWifiPlugin;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final LampWifiPlugin plugin;

    public WifiNetworkCallback(LampWifiPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    public void onAvailable(Network network) {
        LampWifiPlugin.getHandler(plugin).post(new WifiNetworkTask(this, network, 0));
    }

    @Override
    public void onLost(Network network) {
        LampWifiPlugin.getHandler(plugin).post(new WifiNetworkTask(this, network, 1));
    }

    @Override
    public void onUnavailable() {
        LampWifiPlugin.getHandler(plugin).post(new ListenerTask(21, this));
    }
}
