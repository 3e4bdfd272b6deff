package app.runtime;

import app.node.NodeConstructor;

/** Builds a node tree; inserting is true while new nodes are made. */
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
