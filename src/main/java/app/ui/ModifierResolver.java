package app.ui;

import app.runtime.TreeComposer;

/** Resolves a modifier chain for a composer. */
public final class ModifierResolver {
    public static ModifierChain resolve(ModifierChain modifier, TreeComposer composer) {
        return modifier;
    }
}
