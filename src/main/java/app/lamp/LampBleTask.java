/*
 * Runnable that calls one of three LampBlePlugin static methods on the stored plugin, chosen by
 * id.
 */
package app.lamp;

import art.fagame.lampada.LampBlePlugin;

public final class LampBleTask implements Runnable {
    public final int id;
    public final LampBlePlugin plugin;

    public LampBleTask(LampBlePlugin plugin, int id) {
        this.id = id;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        // Every id other than 0 and 1 runs runFinishScan.
        switch(id) {
        case 0:
            LampBlePlugin.runIdlePriority(plugin); return;
        case 1:
            LampBlePlugin.runDestroy(plugin); return;
        default:
            LampBlePlugin.runFinishScan(plugin); return;
        }
    }
}
