package app.lamp;

import m5.y_2;

import y0.o_2;

// Stand-in for Compose's InternalPointerEvent (minified v_2): the changes by pointer id and the event they came from.
public final class v_2 {
    public final o_2 changes;
    public final y_2 event;

    public v_2(o_2 changes, y_2 event) {
        this.changes = changes;
        this.event = event;
    }
}
