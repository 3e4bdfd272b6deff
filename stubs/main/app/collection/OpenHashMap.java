package app.collection;

import java.util.Objects;

// Stand-in for androidx.collection's MutableScatterMap: findInsertIndex (a key's slot, or ~slot of a free one), keys, values, metadata, get, remove, removeAt.
public final class OpenHashMap {
    public Object[] keys = new Object[16];
    public Object[] values = new Object[16];
    public long[] metadata = TableDefaults.emptyGroup;

    /**
     * Unlike the library's hashed probing with metadata, this scans every slot in order, and a
     * slot whose value is null counts as free.
     */
    public int findInsertIndex(Object key) {
        int free = -1;
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null && Objects.equals(keys[i], key)) {
                return i;
            }
            if (free < 0 && values[i] == null) {
                free = i;
            }
        }
        if (free < 0) {
            free = keys.length;
            keys = java.util.Arrays.copyOf(keys, free * 2);
            values = java.util.Arrays.copyOf(values, free * 2);
        }
        return ~free;
    }

    public Object get(Object key) {
        int index = findInsertIndex(key);
        return index < 0 ? null : values[index];
    }

    public Object remove(Object key) {
        int index = findInsertIndex(key);
        if (index < 0) {
            return null;
        }
        Object old = values[index];
        removeAt(index);
        return old;
    }

    public void removeAt(int index) {
        keys[index] = null;
        values[index] = null;
    }
}
