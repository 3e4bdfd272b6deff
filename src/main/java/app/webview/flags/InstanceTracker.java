/*
 * Each new instance adds itself to a static set that keeps it referenced.
 */
package app.webview.flags;

import java.util.HashSet;

public final class InstanceTracker {
    public static final HashSet allInstances = new HashSet();

    public InstanceTracker() {
        allInstances.add(this);
    }
}
