package app.layout;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Stand-in for Guava's CompactHashMap: entrySet, and delegateOrNull (none here).
public class CompactMap extends AbstractMap {
    private final Map entries = new LinkedHashMap();

    public Map delegateOrNull() {
        return null;
    }

    @Override
    public Set entrySet() {
        return entries.entrySet();
    }
}
