/*
 * Static helpers: init does nothing, and createSpecifierBuilder returns a new
 * WifiNetworkSpecifier.Builder on each call.
 */
package app.lamp;

import android.net.wifi.WifiNetworkSpecifier;

public abstract class WifiSpecifierFactory {
    public static void init() {}

    public static WifiNetworkSpecifier.Builder createSpecifierBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
