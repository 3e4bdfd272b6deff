package app.layout;

import java.util.Iterator;
import java.util.Map;

// Stand-in for Guava's CompactHashMap iterators: kind 0 keys, 1 entries, 2 values.
public class CompactMapIterator implements Iterator {
    private final Iterator entries;
    private final int kind;

    public CompactMapIterator(CompactMap map, int kind) {
        this.entries = map.entrySet().iterator();
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) entries.next();
        return kind == 0 ? entry.getKey() : kind == 2 ? entry.getValue() : entry;
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
