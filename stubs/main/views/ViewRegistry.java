package views;

import java.util.WeakHashMap;

// Stand-in for AndroidX Core's ViewCompat view map.
public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
