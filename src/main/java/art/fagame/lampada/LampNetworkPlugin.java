/*
 * Runs one local-network search for a lamp advertising the _fagame._tcp. service, for a given
 * device id. discover validates the id on the calling thread and then posts the start to the main
 * looper. There startDiscoveryBody registers an NsdDiscoveryListener and arms a 6000 ms timeout.
 * The static methods give the listener and the posted tasks access to the handler and the active
 * search.
 */
package art.fagame.lampada;

import android.net.nsd.NsdManager;
import android.os.Handler;
import android.os.Looper;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import app.lamp.NsdDiscoveryListener;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.capacitorjs.plugins.camera.DispatchRunnable;

import app.layout.SecurityUtils;

/** Bridge isolato per la ricerca opzionale della lampada su rete locale. */
@CapacitorPlugin(name = "LampNetwork")
public class LampNetworkPlugin extends Plugin {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a search runs; it is the guard that refuses a second search.
     */
    private NsdDiscoveryListener active;

    @PluginMethod public void discover(PluginCall call) {
        String deviceId;
        try {
            deviceId = call.getString("deviceId", null);
            SecurityUtils.validateDeviceId(deviceId);
        } catch (Exception e) {
            call.reject("Identita lampada non valida.");
            return;
        }
        // An invalid id is rejected before anything is posted.
        handler.post(new DispatchRunnable(this, deviceId, call, 6));
    }

    private void startDiscoveryBody(PluginCall call, String deviceId) {
        if (active != null) {
            call.reject("Ricerca gia in corso.");
            return;
        }
        NsdDiscoveryListener listener = new NsdDiscoveryListener(this, call, deviceId);
        active = listener;
        // The timeout is armed before discovery starts, so a search that never reports back still
        // ends.
        handler.postDelayed(listener.timeoutTask, 6000);
        try {
            listener.nsdManager.discoverServices("_fagame._tcp.", NsdManager.PROTOCOL_DNS_SD, listener);
        } catch (Exception e) {
            // If discovery fails to start, the listener's stop is called with a message that
            // points the user to the lamp's address.
            listener.stop("Ricerca locale non disponibile. Usa l'indirizzo della lampada.");
        }
    }

    private void stopDiscoveryBody() {
        if (active != null) active.stop("Ricerca interrotta.");
    }

    @Override
    public void handleOnDestroy() {
        // Posted to the main looper so the stop runs on the same thread that set active.
        handler.post(() -> stopDiscoveryBody());
    }

    // Bridges used by the NSD listeners and the posted tasks.

    public static Handler getHandler(LampNetworkPlugin plugin) {
        return plugin.handler;
    }

    public static NsdDiscoveryListener getActive(LampNetworkPlugin plugin) {
        return plugin.active;
    }

    public static void clearActive(LampNetworkPlugin plugin) {
        plugin.active = null;
    }

    public static void startDiscovery(LampNetworkPlugin plugin, PluginCall call, String deviceId) {
        plugin.startDiscoveryBody(call, deviceId);
    }
}
