// Stand-in for the lamp (a device): its own WPA2 Wi-Fi network, as Android reports it through Robolectric's ConnectivityManager shadow.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiNetworkSpecifier;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class WifiLamp {
    private static int nextNetId = 200;

    public final String ssid;
    public final String passphrase;
    private final ShadowConnectivityManager connectivity;
    private Network network;

    public WifiLamp(Context context, String ssid, String passphrase) {
        this.ssid = ssid;
        this.passphrase = passphrase;
        connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** The text of the QR printed on the lamp. */
    public String qr() {
        return "WIFI:S:" + ssid + ";T:WPA;P:" + passphrase + ";;";
    }

    /** The network comes up: each request for this SSID with WPA2 hears onAvailable (on the main looper). */
    public Network up() {
        network = ShadowNetwork.newInstance(nextNetId++);
        connectivity.addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(passphrase).build();
        connectivity.setNetworkCapabilities(network, new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED)
                .setNetworkSpecifier(specifier)
                .build());
        return network;
    }

    /** The network goes away (lamp off or out of reach): the requests that had it hear onLost. */
    public void down() {
        connectivity.setNetworkCapabilities(network, new NetworkCapabilities.Builder().build());
        connectivity.removeNetwork(network);
        network = null;
    }

    /** The user declines the lamp's network in Android's dialog: every open request hears onUnavailable. */
    public void decline() {
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) callback.onUnavailable();
    }
}
