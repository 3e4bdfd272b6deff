/*
 * A Runnable that applies a boolean to a target chosen by kind. Kind 0 passes it to
 * LampOtaPlugin.applyWindowFlags. Kind 1 stores it in A0 and, when it is true and F0 is 4 or 5,
 * calls K(false). Any other kind updates the target's flag a: becoming true runs a pending step
 * once, and becoming false fails the outstanding completer with an error.
 */
package app.lamp;

import art.fagame.lampada.LampOtaPlugin;

import f0.v0_2;

import s.n_2;

import app.layout.r1_2;

/** Azioni su un oggetto con un flag, scelte da {@code kind}. */
public final class PluginTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public PluginTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                LampOtaPlugin plugin = (LampOtaPlugin) target;
                LampOtaPlugin.applyWindowFlags(plugin, flag);
            }
            case 1 -> {
                var o = (s.c0_2) target;
                o.A0 = flag;
                if (flag) {
                    int i = o.F0;
                    if (i == 4 || i == 5) {
                        o.K(false);
                    }
                }
            }
            default -> {
                var o = (y.c_2) target;
                boolean active = flag;
                // Nothing happens unless the value actually changes, so repeating the same value
                // is a no-op.
                if (o.a != active) {
                    o.a = active;
                    if (active) {
                        // b marks a pending step that runs once on activation and is then cleared.
                        if (!o.b) {
                            return;
                        }
                        n_2 camera = o.c;
                        i0.i.d(r1_2.a(new a5.b_2(13, camera))).a(new o0.f_2(12, o), o.d);
                        o.b = false;
                        return;
                    }
                    v0_2 error = new v0_2("The camera control has became inactive.");
                    c4.i completer = o.g;
                    // The completer is used at most once and then dropped, so a later deactivation
                    // does not complete it again.
                    if (completer != null) {
                        completer.b(error);
                        o.g = null;
                    }
                }
            }
        }
    }
}
