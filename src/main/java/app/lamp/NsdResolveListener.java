/*
 * Passes NSD resolve results for the owning search to the plugin handler. A failure posts
 * ListenerTask 18 and a success posts TwoArgTask 14 with the resolved service, so the owner's
 * state changes only on that thread.
 */
package app.lamp;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import art.fagame.lampada.LampNetworkPlugin;

import tasks.TwoArgTask;

public final class NsdResolveListener implements NsdManager.ResolveListener {
    public final NsdDiscoveryListener owner;

    public NsdResolveListener(NsdDiscoveryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        LampNetworkPlugin.getHandler(owner.plugin).post(new ListenerTask(18, this));
    }

    @Override
    public void onServiceResolved(final NsdServiceInfo serviceInfo) {
        LampNetworkPlugin.getHandler(owner.plugin).post(new TwoArgTask(14, this, serviceInfo));
    }
}
