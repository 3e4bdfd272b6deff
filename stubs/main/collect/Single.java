package collect;

import java.util.Collections;
import java.util.Set;

// Stand-in for a one-element set factory: of.
public final class Single {
    public static Set of(Object value) {
        return Collections.singleton(value);
    }
}
