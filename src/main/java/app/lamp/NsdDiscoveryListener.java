/*
 * Collects the addresses of services found by an Android NSD discovery and settles one plugin call
 * with them. The NSD callbacks only post tasks to the plugin handler, so all state changes happen
 * on that thread. Found services go into a queue, and resolveNext resolves them one at a time,
 * each with a new NsdResolveListener. stop ends the search once, whether triggered by timeoutTask,
 * a discovery stop or an error, and either rejects the call or resolves it with the collected
 * addresses.
 */
package app.lamp;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import art.fagame.lampada.LampNetworkPlugin;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;

import org.json.JSONArray;

import tasks.TwoArgTask;

/** Listener della ricerca: una risoluzione alla volta, raccoglie gli indirizzi trovati. */
public final class NsdDiscoveryListener implements NsdManager.DiscoveryListener {
    public final LampNetworkPlugin plugin;
    public final NsdManager nsdManager;
    public final com.getcapacitor.PluginCall call;
    public final String serviceName;
    /**
     * The LinkedHashSet drops duplicate addresses and keeps them in the order they were found.
     */
    public final LinkedHashSet<String> addresses = new LinkedHashSet<>();
    public final ArrayDeque<NsdServiceInfo> pendingServices = new ArrayDeque<>();
    public final NsdTask timeoutTask;

    /**
     * True while a resolve is outstanding; resolveNext starts no new resolve until it is cleared.
     */
    public boolean resolving;
    /**
     * stop sets this once; later stops and resolves are ignored.
     */
    public boolean finished;
    /**
     * stopServiceDiscovery is called only after the system has confirmed that discovery started.
     */
    public boolean discoveryStarted;
    public int retries;

    public NsdDiscoveryListener(LampNetworkPlugin plugin, com.getcapacitor.PluginCall call, String serviceName) {
        this.plugin = plugin;
        this.timeoutTask = new NsdTask(this, 0);
        this.call = call;
        this.serviceName = serviceName;
        this.nsdManager = (NsdManager) plugin.getContext().getSystemService(Context.NSD_SERVICE);
    }

    /**
     * A null errorMessage means success, and the call is resolved with the addresses found so far.
     */
    public void stop(String errorMessage) {
        if (finished) {
            return;
        }

        finished = true;
        // Removing the timeout keeps it from firing after the search has ended.
        LampNetworkPlugin.getHandler(plugin).removeCallbacks(timeoutTask);
        pendingServices.clear();
        if (discoveryStarted) {
            try {
                // Exceptions from stopping discovery are ignored so that the call is still settled
                // below.
                nsdManager.stopServiceDiscovery(this);
            } catch (Exception ex) {
            }
        }

        // The active listener is cleared only if it is still this one, so a newer search stays
        // attached.
        if (LampNetworkPlugin.getActive(plugin) == this) {
            LampNetworkPlugin.clearActive(plugin);
        }

        if (errorMessage != null) {
            call.reject(errorMessage);
            return;
        }

        JSONArray addressArray = new com.getcapacitor.JSArray();
        for (String address : addresses) {
            addressArray.put(address);
        }

        com.getcapacitor.JSObject result = new com.getcapacitor.JSObject();
        result.put("addresses", addressArray);
        call.resolve(result);
    }

    /**
     * Resolves the next pending service if no resolve is running. If resolveService throws, the
     * flag is cleared and the method recurses to the next service, so a run of failing services is
     * skipped in one call.
     */
    public void resolveNext() {
        if (finished || resolving || pendingServices.isEmpty()) {
            return;
        }

        resolving = true;
        NsdServiceInfo serviceInfo = pendingServices.remove();
        try {
            nsdManager.resolveService(serviceInfo, new NsdResolveListener(this));
        } catch (Exception ex) {
            resolving = false;
            resolveNext();
        }
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        // NsdTask kind 3 records the start on the handler thread and stops discovery if stop has
        // already run.
        LampNetworkPlugin.getHandler(plugin).post(new NsdTask(this, 3));
    }

    @Override
    public void onServiceFound(final NsdServiceInfo serviceInfo) {
        // TwoArgTask kind 13 handles this listener and the found service on the handler thread.
        LampNetworkPlugin.getHandler(plugin).post(new TwoArgTask(13, this, serviceInfo));
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {}

    @Override
    public void onDiscoveryStopped(String serviceType) {
        // When discovery stops, the call is resolved with whatever has been collected.
        LampNetworkPlugin.getHandler(plugin).post(new NsdTask(this, 2));
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        // If discovery fails to start, the call is rejected with the local-search message from
        // NsdTask's default branch.
        LampNetworkPlugin.getHandler(plugin).post(new NsdTask(this, 4));
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        // A failure to stop discovery still resolves the call with the collected addresses.
        LampNetworkPlugin.getHandler(plugin).post(new NsdTask(this, 1));
    }
}
