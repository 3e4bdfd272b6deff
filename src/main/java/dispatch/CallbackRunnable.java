package dispatch;

import app.lamp.LampScanCallback;

import art.fagame.lampada.LampBlePlugin;

import com.getcapacitor.PluginCall;

/** Kind 2: a scan failure reported by the scanner, run on the plugin's worker. */
public final class CallbackRunnable implements Runnable {
    public final LampScanCallback scanCallback;
    public final PluginCall call;
    public final int error;
    public final int kind;

    public CallbackRunnable(LampScanCallback scanCallback, PluginCall call, int error, int kind) {
        this.scanCallback = scanCallback;
        this.call = call;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only the scan this callback was started for is ended; a later scan is left running.
        LampBlePlugin plugin = scanCallback.plugin;
        if (LampBlePlugin.scanningCall(plugin) == call) {
            LampBlePlugin.failScan(plugin, "Ricerca Bluetooth non riuscita [SCAN_" + error + "]. Riprova.");
        }
    }
}
