/*
 * A Runnable that passes one plugin call to the LampOtaPlugin step chosen by kind: 0 installs, 1
 * ends an attempt, 2 handles the pending state, 3 acknowledges, 4 prepares and 5 verifies. Any
 * other value discards the package. The task keeps no state of its own, and whoever posts it
 * decides which thread runs it.
 */
package app.lamp;

import art.fagame.lampada.LampOtaPlugin;

public final class OtaTask implements Runnable {
    public final LampOtaPlugin plugin;
    public final com.getcapacitor.PluginCall call;
    public final int kind;

    public OtaTask(LampOtaPlugin plugin, com.getcapacitor.PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> LampOtaPlugin.runInstall(plugin, call);
            case 1 -> LampOtaPlugin.runEndAttempt(plugin, call);
            case 2 -> LampOtaPlugin.runPending(plugin, call);
            case 3 -> LampOtaPlugin.runAcknowledge(plugin, call);
            case 4 -> LampOtaPlugin.runPrepare(plugin, call);
            case 5 -> LampOtaPlugin.runVerify(plugin, call);
            default -> LampOtaPlugin.runDiscardPackage(plugin, call);
        }
    }
}
