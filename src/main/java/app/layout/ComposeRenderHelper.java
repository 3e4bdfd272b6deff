/*
 * Emits one layout node into a tree composer, using the start, create-or-reuse, update and end
 * order that the composer expects. The modifier is resolved against the composer first. The node's
 * measure policy, composition locals, modifier and hash are then pushed as updates before the node
 * is closed.
 */
package app.layout;

import app.common.Calls;
import kotlin.jvm.internal.Intrinsics;
import app.measure.EmptyPolicy;
import app.node.NodeConstructor;
import app.node.NodeSetter;
import app.node.UiNodeCompanion;
import app.node.UiNodes;
import app.runtime.LocalsMap;
import app.runtime.TreeComposer;
import app.runtime.Updates;
import app.ui.ModifierChain;
import app.ui.ModifierResolver;

public abstract class ComposeRenderHelper {
    public static final void renderNode(ModifierChain modifier, TreeComposer composer) {
        EmptyPolicy policy = EmptyPolicy.INSTANCE;
        int hash = Updates.currentHash(composer);
        ModifierChain resolved = ModifierResolver.resolve(modifier, composer);
        LocalsMap locals = composer.currentLocals();
        UiNodes.companion.getClass();
        NodeConstructor create = UiNodeCompanion.create;
        composer.startNode();
        // While inserting, a fresh node is built from the companion's constructor; otherwise the
        // node already in this slot is reused.
        if (composer.inserting) {
            composer.createNode(create);
        } else {
            composer.useNode();
        }
        Updates.set(policy, UiNodeCompanion.setPolicy, composer);
        Updates.set(locals, UiNodeCompanion.setLocals, composer);
        Updates.set(resolved, UiNodeCompanion.setModifier, composer);
        NodeSetter setHash = UiNodeCompanion.setHash;
        // The hash setter runs on insert, or when the remembered value differs from the current
        // hash, so an unchanged node skips it.
        if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), hash)) {
            Calls.updateHash(hash, composer, hash, setHash);
        }
        // Closes the node opened by startNode above; the start must be matched by this end.
        composer.end(true);
    }
}
