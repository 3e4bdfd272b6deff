/*
 * Holds one mutable buffer in untyped fields whose meaning depends on how it is used. It can be a
 * growable object array that is copied on write after toImmutable. It can be a byte stream whose
 * size and shared fields BleFrameCodec uses as the expected sequence and an in-progress flag. Or
 * it can be the target of the p0_2 callbacks, where elements is an ActionBarContextView and shared
 * suppresses a().
 */
package app.lamp;

import androidx.appcompat.widget.ActionBarContextView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.layout.e0_2;

import y4.p0_2;

public final class ArrayBuilder implements p0_2 {
    /**
     * An Object[] in mode 2, a ByteArrayOutputStream otherwise, and an ActionBarContextView when
     * the p0_2 methods run. Every use casts it, so mixing modes fails with ClassCastException.
     */
    public Object elements;
    public int size;
    /**
     * In array mode, true means toImmutable has handed out the current array, so it must be copied
     * before the next write.
     */
    public boolean shared;

    /**
     * Leaves elements null, so add and ensureCapacity fail until elements is assigned.
     */
    public ArrayBuilder() {
    }

    // Mode 2 backs an object array; any other mode a byte buffer
    public ArrayBuilder(int i) {
        switch (i) {
            case 2:
                this.elements = new Object[4];
                this.size = 0;
                return;
            default:
                this.elements = new ByteArrayOutputStream();
                this.size = 0;
                this.shared = false;
                return;
        }
    }

    @Override // y4.p0_2
    public void a() {
        // While shared is set (b() sets it, c() clears it), this callback does nothing.
        if (this.shared) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.elements;
        actionBarContextView.c0 = null;
        ActionBarContextView.b(actionBarContextView, this.size);
    }

    @Override // y4.p0_2
    public void b() {
        this.shared = true;
    }

    @Override // y4.p0_2
    public void c() {
        ActionBarContextView.a((ActionBarContextView) this.elements);
        this.shared = false;
    }

    public void add(Object obj) {
        // Throws NullPointerException for a null element before anything is stored or grown.
        obj.getClass();
        ensureCapacity(this.size + 1);
        ((Object[]) this.elements)[this.size++] = obj;
    }

    public void ensureCapacity(int i) {
        Object[] objArr = (Object[]) this.elements;
        int length = objArr.length;
        if (length < i) {
            // Grows by half plus one: a length of 4 becomes 4 + 2 + 1 = 7.
            int i2 = length + (length >> 1) + 1;
            if (i2 < i) {
                // If that is still too small, it jumps to the next power of two above i - 1:
                // needing 20 from 4 gives 7, then highestOneBit(19) = 16, shifted to 32.
                i2 = Integer.highestOneBit(i - 1) << 1;
            }
            // A huge request can overflow the shift to a negative value, which is clamped to
            // Integer.MAX_VALUE.
            if (i2 < 0) {
                i2 = Integer.MAX_VALUE;
            }
            this.elements = Arrays.copyOf(objArr, i2);
            // The freshly copied array belongs only to this builder, so it no longer needs
            // copy-on-write.
            this.shared = false;
            return;
        }
        if (this.shared) {
            // Capacity is enough but the array is still shared, so it is cloned before add writes
            // into it.
            this.elements = (Object[]) objArr.clone();
            this.shared = false;
        }
    }

    public e0_2 toImmutable() {
        // Marks the array shared without copying it, so the returned value keeps its contents and
        // the next add clones or grows the array first.
        this.shared = true;
        Object[] objArr = (Object[]) this.elements;
        int count = this.size;
        t7.y_2 sentinel = t7.a0_2.V;
        if (count == 0) {
            // An empty builder always yields the Y instance rather than a new e0_2.
            return e0_2.Y;
        }
        return new e0_2(count, objArr);
    }
}
