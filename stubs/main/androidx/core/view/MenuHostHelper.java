package androidx.core.view;

import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for AndroidX Core's MenuHostHelper: W its menu providers.
public class MenuHostHelper {
    public final CopyOnWriteArrayList W = new CopyOnWriteArrayList();
}
