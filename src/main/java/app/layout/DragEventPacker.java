/*
 * Packs a drag event's position into one long: the raw float bits of x go in the high 32 bits and
 * those of y in the low 32 bits.
 */
package app.layout;

import android.view.DragEvent;

import app.webview.flags.TaggedWrapper;

public abstract class DragEventPacker {
    public static final long packDragPosition(TaggedWrapper taggedWrapper) {
        DragEvent dragEvent = (DragEvent) taggedWrapper.target;
        // y is masked to 32 bits so that its sign cannot spill into x's half.
        return (((long) Float.floatToRawIntBits(dragEvent.getY())) & 0xffffffffL) | (((long) Float.floatToRawIntBits(dragEvent.getX())) << 32);
    }
}
