package app.layout;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

// Stand-in for Kotlin's MapBuilder: keysArray, valuesArray, size, indexOfKey, put, and backingMap (none here).
public class BuilderMap {
    public static final Object SHARED = new Object();

    private Object[] keys = new Object[0];
    private Object[] values = new Object[0];

    public Object[] keysArray() {
        return keys;
    }

    public Object[] valuesArray() {
        return values;
    }

    public int size() {
        return keys.length;
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < keys.length; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public Map backingMap() {
        return null;
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        // The arrays grow by one on each new key and size() is their length, unlike Kotlin's
        // MapBuilder, which keeps spare capacity.
        keys = Arrays.copyOf(keys, keys.length + 1);
        values = Arrays.copyOf(values, values.length + 1);
        keys[keys.length - 1] = key;
        values[values.length - 1] = value;
        return null;
    }
}
