package app.layout;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A map over a delegate map; owner is the map whose key view keys() gives. */
public class BackedMap extends AbstractMap {
    public final Map delegate = new HashMap();
    public final BackedMap owner = this;

    @Override
    public Set entrySet() {
        return delegate.entrySet();
    }

    public Set keys() {
        return keySet();
    }
}
