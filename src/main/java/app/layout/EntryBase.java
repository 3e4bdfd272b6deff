package app.layout;

import java.util.Map;

/** Base of the map entries; the argument is the entry's kind. */
public abstract class EntryBase implements Map.Entry {
    public EntryBase(int kind) {
    }
}
