package tasks;

import android.net.nsd.NsdServiceInfo;

import app.lamp.NsdDiscoveryListener;
import app.lamp.NsdResolveListener;
import app.layout.SecurityUtils;

/** Tasks posted to a plugin handler with two values, chosen by kind: 13 a service found, 14 a service resolved. */
public final class TwoArgTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TwoArgTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // Only the lamp searched for counts: its service is named by its device id. Found
            // services wait in the queue and are resolved one at a time.
            case 13 -> {
                NsdDiscoveryListener search = (NsdDiscoveryListener) first;
                NsdServiceInfo info = (NsdServiceInfo) second;
                if (!search.finished && search.serviceName.equalsIgnoreCase(info.getServiceName())) {
                    search.pendingServices.add(info);
                    search.resolveNext();
                }
            }
            // The address is kept in the form the other plugins take (http://host:port), by the
            // name the resolve gave or else the literal; one outside .local and the private ranges
            // is left out. Then the next service is resolved.
            case 14 -> {
                NsdDiscoveryListener search = ((NsdResolveListener) first).owner;
                NsdServiceInfo info = (NsdServiceInfo) second;
                search.resolving = false;
                try {
                    // InetAddress.toString() is "name/literal" and looks no name up.
                    String[] host = info.getHost().toString().split("/", 2);
                    search.addresses.add(SecurityUtils.normalizeLocalUrl("http://" + (host[0].isEmpty() ? host[1] : host[0]) + ":" + info.getPort()));
                } catch (Exception ignore) {}
                search.resolveNext();
            }
            default -> {}
        }
    }
}
