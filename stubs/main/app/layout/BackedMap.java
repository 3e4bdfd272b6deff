package app.layout;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Stand-in for the Guava map behind a values view: delegate, owner, keys.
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
