/*
 * Wraps a plugin call so one of nine LampBlePlugin static entry points can run later as a
 * Runnable; the id given at construction selects the entry point, and run passes the stored plugin
 * and call through.
 */
package app.lamp;

import art.fagame.lampada.LampBlePlugin;

public final class LampBleCallTask implements Runnable {
    public final com.getcapacitor.PluginCall call;
    public final int id;
    public final LampBlePlugin plugin;

    public LampBleCallTask(LampBlePlugin plugin, com.getcapacitor.PluginCall call, int id) {
        this.id = id;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void run() {
        // Ids 0 to 7 map to fixed entry points; any other id, negatives included, falls to
        // runOpenPermissionSettings.
        switch(id) {
        case 0:
            LampBlePlugin.runRpc(plugin, call); return;
        case 1:
            LampBlePlugin.runScan(plugin, call); return;
        case 2:
            LampBlePlugin.runDisconnect(plugin, call); return;
        case 3:
            LampBlePlugin.runPermissionsResult(plugin, call); return;
        case 4:
            LampBlePlugin.runPermissionCallback(plugin, call); return;
        case 5:
            LampBlePlugin.runConnect(plugin, call); return;
        case 6:
            LampBlePlugin.runScanPermissionTimeout(plugin, call); return;
        case 7:
            LampBlePlugin.runPermissionRequest(plugin, call); return;
        default:
            LampBlePlugin.runOpenPermissionSettings(plugin, call); return;
        }
    }
}
