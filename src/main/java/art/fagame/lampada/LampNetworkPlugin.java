package art.fagame.lampada;

import android.net.nsd.NsdManager;
import android.os.Handler;
import android.os.Looper;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import app.lamp.NsdDiscoveryListener;

import k6.b_2;

import app.layout.SecurityUtils;

/** Bridge isolato per la ricerca opzionale della lampada su rete locale. */
@b_2(name = "LampNetwork")
public class LampNetworkPlugin extends Plugin {
    /**
     * Tied to the main looper: active is read and written only on that thread, so no locking is
     * needed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NsdDiscoveryListener active;

    /**
     * The device id is checked on the calling thread, so an invalid id never reaches the handler.
     */
    @PluginMethod public void discover(PluginCall call) {
        String deviceId;
        try {
            deviceId = call.getString("deviceId", null);
            SecurityUtils.validateDeviceId(deviceId);
        } catch (Exception e) {
            call.g("Identita lampada non valida.", null, null);
            return;
        }
        handler.post(() -> startDiscoveryBody(call, deviceId));
    }

    private void startDiscoveryBody(PluginCall call, String deviceId) {
        // Only one search at a time; while active is non-null, a second call is turned away.
        if (active != null) {
            call.g("Ricerca gia in corso.", null, null);
            return;
        }
        NsdDiscoveryListener listener = new NsdDiscoveryListener(this, call, deviceId);
        active = listener;
        // The 6000 ms limit is armed before discoverServices, which may fail at once.
        handler.postDelayed(listener.timeoutTask, 6000);
        try {
            listener.nsdManager.discoverServices("_fagame._tcp.", NsdManager.PROTOCOL_DNS_SD, listener);
        } catch (Exception e) {
            listener.stop("Ricerca locale non disponibile. Usa l'indirizzo della lampada.");
        }
    }

    private void stopDiscoveryBody() {
        if (active != null) active.stop("Ricerca interrotta.");
    }

    @Override
    public void handleOnDestroy() {
        handler.post(() -> stopDiscoveryBody());
    }
}
