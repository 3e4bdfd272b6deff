// Stand-in for the lamp (a device): its mDNS service (DNS-SD _fagame._tcp.), over Robolectric's NsdManager shadow.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.shadows.ShadowNsdManager;

/**
 * The services on the network: each is announced to every discovery of its type and its resolves
 * are answered with the host and port it was put there with. The shadow only records listeners, so
 * the network looks at it every 100 ms of the main looper's clock and answers from that looper.
 */
public final class MdnsLamp {
    public static final String TYPE = "_fagame._tcp.";

    /** The most resolves that were waiting for an answer at once. */
    public int mostResolvesAtOnce;
    /** This many resolves fail before the others are answered. */
    public int failingResolves;

    private final ShadowNsdManager nsd;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<NsdServiceInfo> services = new ArrayList<>();
    private final Set<Object> answered = new HashSet<>();
    private final Map<String, Integer> resolvesOf = new HashMap<>();

    public MdnsLamp(Context context) {
        nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
        main.postDelayed(this::look, 100);
    }

    /** Puts a service named name on the network at host (a name the hosts file maps) and port; twice is as on two interfaces. */
    public void add(String name, String host, int port) throws UnknownHostException {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE);
        info.setHost(InetAddress.getByName(host));
        info.setPort(port);
        services.add(info);
    }

    /** The network drops every discovery, as when Wi-Fi goes. */
    public void stopDiscoveries() {
        for (NsdManager.DiscoveryListener search : discoveries()) search.onDiscoveryStopped(TYPE);
    }

    /** Every discovery reports that it could not start. */
    public void failDiscoveries() {
        for (NsdManager.DiscoveryListener search : discoveries()) search.onStartDiscoveryFailed(TYPE, NsdManager.FAILURE_INTERNAL_ERROR);
    }

    private List<NsdManager.DiscoveryListener> discoveries() {
        List<NsdManager.DiscoveryListener> searches = nsd.getDiscoveryListeners(TYPE);
        return searches == null ? List.of() : searches;
    }

    private void look() {
        for (NsdManager.DiscoveryListener search : discoveries()) {
            for (NsdServiceInfo service : services) {
                if (!answered.add(List.of(search, service))) continue;
                NsdServiceInfo found = new NsdServiceInfo();
                found.setServiceName(service.getServiceName());
                found.setServiceType(TYPE);
                search.onServiceFound(found);
            }
        }
        List<NsdManager.ResolveListener> waiting = new ArrayList<>();
        for (NsdServiceInfo service : services) {
            List<NsdManager.ResolveListener> resolves = nsd.getResolveListeners(service);
            if (resolves == null) continue;
            for (NsdManager.ResolveListener resolve : resolves) {
                if (answered.add(resolve)) waiting.add(resolve);
            }
        }
        mostResolvesAtOnce = Math.max(mostResolvesAtOnce, waiting.size());
        for (NsdManager.ResolveListener resolve : waiting) {
            // A name put on the network twice answers its resolves from each place in turn.
            String name = nsd.getResolveListenerServiceInfo(resolve).getServiceName();
            List<NsdServiceInfo> places = services.stream().filter(s -> s.getServiceName().equals(name)).toList();
            NsdServiceInfo service = places.get((resolvesOf.merge(name, 1, Integer::sum) - 1) % places.size());
            if (failingResolves > 0) {
                failingResolves--;
                resolve.onResolveFailed(service, NsdManager.FAILURE_INTERNAL_ERROR);
            } else {
                resolve.onServiceResolved(service);
            }
        }
        main.postDelayed(this::look, 100);
    }
}
