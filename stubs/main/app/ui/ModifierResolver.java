package app.ui;

import app.runtime.TreeComposer;

// Stand-in for Compose's materializeModifier: resolve (the chain as it is here).
public final class ModifierResolver {
    public static ModifierChain resolve(ModifierChain modifier, TreeComposer composer) {
        return modifier;
    }
}
