package app.layout;

import java.util.Map;

// Stand-in for the base class of a collection library's map entries, made with the entry's kind.
public abstract class EntryBase implements Map.Entry {
    public EntryBase(int kind) {
    }
}
