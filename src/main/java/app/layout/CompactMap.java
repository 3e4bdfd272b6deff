package app.layout;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A map in compact storage; it never moves to a delegate map here. */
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
