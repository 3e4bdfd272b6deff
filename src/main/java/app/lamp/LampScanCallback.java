/*
 * Receives BLE scan results and failures for one scan call. Each is re-posted to the plugin's
 * handler from getBle, so the work runs there rather than inside the scan callback.
 */
package app.lamp;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import art.fagame.lampada.LampBlePlugin;

import dispatch.CallbackRunnable;

import java.util.List;

public final class LampScanCallback extends ScanCallback {
    public final LampBlePlugin plugin;
    public final com.getcapacitor.PluginCall call;

    public LampScanCallback(LampBlePlugin plugin, com.getcapacitor.PluginCall call) {
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void onBatchScanResults(List results) {
        // Batched results are posted one at a time with the same arguments as a single result, so
        // both paths are handled alike.
        for (ScanResult result : (List<ScanResult>) results) {
            LampBlePlugin.getBle(plugin).post(new com.capacitorjs.plugins.camera.DispatchRunnable(this, call, result, 5, false));
        }
    }

    @Override
    public final void onScanFailed(int error) {
        // The platform error code is passed along with the call.
        LampBlePlugin.getBle(plugin).post(new CallbackRunnable(this, call, error, 2));
    }

    @Override
    public final void onScanResult(int type, ScanResult result) {
        LampBlePlugin.getBle(plugin).post(new com.capacitorjs.plugins.camera.DispatchRunnable(this, call, result, 5, false));
    }
}
