package common;

import art.fagame.lampada.LampBlePlugin;

/** A posted deadline: kind 11 ends LampBlePlugin's open connect or request with its message. */
public final class DeadlineTask implements Runnable {
    public final int kind;
    public final LampBlePlugin plugin;
    public final String message;

    public DeadlineTask(int kind, LampBlePlugin plugin, String message) {
        this.kind = kind;
        this.plugin = plugin;
        this.message = message;
    }

    @Override
    public final void run() {
        LampBlePlugin.runDeadline(plugin, message);
    }
}
