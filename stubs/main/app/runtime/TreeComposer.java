package app.runtime;

import app.node.NodeConstructor;

// Stand-in for Compose's Composer: inserting, currentLocals, startNode, createNode, useNode, rememberedValue, end (none do anything here).
public class TreeComposer {
    public boolean inserting;

    public LocalsMap currentLocals() {
        return new LocalsMap();
    }

    public void startNode() {
    }

    public void createNode(NodeConstructor constructor) {
    }

    public void useNode() {
    }

    public Object rememberedValue() {
        return null;
    }

    public void end(boolean isNode) {
    }
}
