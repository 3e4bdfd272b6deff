/*
 * Runnable that runs one of three LampIdentityPlugin tasks for a stored plugin call, chosen by the
 * id given at construction.
 */
package app.lamp;

import art.fagame.lampada.LampIdentityPlugin;

public final class LampIdentityTask implements Runnable {
    public final int id;
    public final LampIdentityPlugin plugin;
    public final com.getcapacitor.PluginCall call;

    public LampIdentityTask(LampIdentityPlugin plugin, com.getcapacitor.PluginCall call, int id) {
        this.id = id;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void run() {
        // Id 0 runs removeTask and 1 runs proveTask; any other value runs verifyQrTask.
        switch(id) {
        case 0:
            LampIdentityPlugin.removeTask(plugin, call); return;
        case 1:
            LampIdentityPlugin.proveTask(plugin, call); return;
        default:
            LampIdentityPlugin.verifyQrTask(plugin, call); return;
        }
    }
}
