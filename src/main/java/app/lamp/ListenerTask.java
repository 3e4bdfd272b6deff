package app.lamp;

import art.fagame.lampada.LampWifiPlugin;

/** Tasks posted to a plugin handler with one value, chosen by kind: 18 a resolve of the lamp search failed,
 * 21 the lamp's Wi-Fi network is unavailable. */
public final class ListenerTask implements Runnable {
    public final int kind;
    public final Object owner;

    public ListenerTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            // The failed service is dropped and the search goes on with the next one.
            case 18 -> {
                NsdDiscoveryListener search = ((NsdResolveListener) owner).owner;
                search.resolving = false;
                search.resolveNext();
            }
            // Android found no lamp network for the request: the waiting connect is rejected.
            case 21 -> {
                WifiNetworkCallback callback = (WifiNetworkCallback) owner;
                if (LampWifiPlugin.getCurrentCallback(callback.plugin) == callback) {
                    LampWifiPlugin.rejectConnect(callback.plugin, "Rete della lampada non trovata.");
                }
            }
            default -> {}
        }
    }
}
