/*
 * Treats an open-addressing hash map as a multimap, where a key holds one value or, once a second
 * distinct value arrives, a MultiValue list. Adding a value, removing one key/value pair and
 * removing a value from every key all keep that shape, and the removal methods drop a key once its
 * list empties. removeValue reads the map's metadata longs group by group, with one byte per slot.
 */
package app.layout;

import app.collection.MultiValue;
import app.collection.OpenHashMap;
import app.collection.TableDefaults;

public abstract class HashMapOps {
    /**
     * Adds value under key despite the method name: a first value is stored bare, the same object
     * again is kept once, and a different object turns the entry into a MultiValue.
     */
    public static final void get(OpenHashMap map, Object key, Object value) {
        Object existing;
        int index = map.findInsertIndex(key);
        // findInsertIndex gives a negative result for a free slot whose position is its bitwise
        // complement; for example, -4 means slot 3.
        boolean absent = index < 0;
        if (absent) {
            existing = null;
        } else {
            existing = map.values[index];
        }
        if (existing != null) {
            // An existing list is extended in place and then written back to the same slot.
            if (existing instanceof MultiValue) {
                ((MultiValue) existing).add(value);
                value = existing;
            } else if (existing != value) {
                MultiValue list = new MultiValue();
                list.add(existing);
                list.add(value);
                value = list;
            } else {
                value = existing;
            }
        }
        if (absent) {
            map.keys[~index] = key;
            map.values[~index] = value;
        } else {
            map.values[index] = value;
        }
    }

    public static OpenHashMap create() {
        // reads the shared defaults before the map is built
        long[] metadata = TableDefaults.emptyGroup;
        return new OpenHashMap();
    }

    /**
     * Removes one value from key's entry and returns whether anything was removed. A bare value
     * must be equal to it, and a list that becomes empty drops the key.
     */
    public static final boolean remove(OpenHashMap map, Object key, Object value) {
        Object stored = map.get(key);
        if (stored == null) {
            return false;
        }
        if (!(stored instanceof MultiValue)) {
            if (!stored.equals(value)) {
                return false;
            }
            map.remove(key);
            return true;
        }
        MultiValue list = (MultiValue) stored;
        boolean removed = list.remove(value);
        if (removed) {
            if (list.isEmpty()) {
                map.remove(key);
            }
        }
        return removed;
    }

    /**
     * Removes value from every key, deleting a key whose bare value is that same object or whose
     * list becomes empty.
     */
    public static final void removeValue(OpenHashMap map, Object value) {
        long[] metadata = map.metadata;
        int lastGroup = metadata.length - 2;
        // With fewer than two metadata words there is no group to scan.
        if (lastGroup < 0) {
            return;
        }
        int group = 0;
        while (true) {
            long word = metadata[group];
            // only groups that hold at least one occupied slot
            if ((((~word) << 7) & word & -9187201950435737472L) != -9187201950435737472L) {
                // Eight slots are read per group except the last, which gets seven: (~(group -
                // lastGroup)) >>> 31 is 1 only when group equals lastGroup, since earlier groups
                // give a negative difference whose complement is non-negative.
                int slots = 8 - ((~(group - lastGroup)) >>> 31);
                for (int slot = 0; slot < slots; slot++) {
                    // A slot byte below 128 (high bit clear) marks an occupied slot; shifting the
                    // word by 8 after each slot brings the next byte down.
                    if ((word & 255) < 128) {
                        int index = (group << 3) + slot;
                        Object key = map.keys[index];
                        Object stored = map.values[index];
                        boolean emptied;
                        if (stored instanceof MultiValue) {
                            MultiValue list = (MultiValue) stored;
                            list.remove(value);
                            emptied = list.isEmpty();
                        } else {
                            emptied = stored == value;
                        }
                        if (emptied) {
                            map.removeAt(index);
                        }
                    }
                    word >>= 8;
                }
                // A group shorter than eight slots is the last one, so the walk ends here.
                if (slots != 8) {
                    return;
                }
            }
            if (group == lastGroup) {
                return;
            }
            group++;
        }
    }
}
