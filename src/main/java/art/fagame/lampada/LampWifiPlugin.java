package art.fagame.lampada;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import app.lamp.CameraImageReader;
import app.lamp.WifiNetworkCallback;
import app.lamp.WifiSpecifierFactory;
import app.lamp.WifiTask;

/** Joins the lamp's own Wi-Fi from its QR and binds the app's traffic to that network. */
@CapacitorPlugin(name = "LampWifi")
public class LampWifiPlugin extends Plugin {
    private static final long CONNECT_TIMEOUT_MS = 30000;

    /** Calls and network events all run on the main looper, so the fields below need no lock. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectivityManager connectivity;
    private WifiNetworkCallback currentCallback;
    private PluginCall pendingCall;
    private Network boundNetwork;

    @Override
    public void load() {
        connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Option qr: the text of the lamp's Wi-Fi QR. Resolves {connected: true} once bound. */
    @PluginMethod public void connect(PluginCall call) {
        handler.post(new WifiTask(this, call, 0));
    }

    @PluginMethod public void disconnect(PluginCall call) {
        handler.post(new WifiTask(this, call, 1));
    }

    @Override
    public void handleOnDestroy() {
        handler.post(() -> disconnectWifi(this));
    }

    /** One connect at a time: a second one is turned away while the first waits. */
    public static void connectWifi(LampWifiPlugin plugin, PluginCall call) {
        if (plugin.pendingCall != null) {
            call.reject("Collegamento alla lampada gia in corso.");
            return;
        }
        CameraImageReader wifi;
        try {
            wifi = CameraImageReader.parseWifiQr(call.getString("qr"));
        } catch (IllegalArgumentException e) {
            call.reject(e.getMessage());
            return;
        }
        disconnectWifi(plugin);
        WifiNetworkSpecifier specifier = WifiSpecifierFactory.createSpecifierBuilder()
                .setSsid((String) wifi.imageReader)
                .setWpa2Passphrase((String) wifi.lock)
                .setIsHiddenSsid(wifi.listening)
                .build();
        // The lamp's network has no internet, so that capability is not asked for.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();
        plugin.pendingCall = call;
        plugin.currentCallback = new WifiNetworkCallback(plugin);
        try {
            plugin.connectivity.requestNetwork(request, plugin.currentCallback);
        } catch (RuntimeException e) {
            plugin.handler.post(new WifiTask(plugin, call, 3));
            return;
        }
        plugin.handler.postDelayed(new WifiTask(plugin, call, 2), CONNECT_TIMEOUT_MS);
    }

    /** The web layer's disconnect: a waiting connect is rejected, the network released. */
    public static void cancelConnect(LampWifiPlugin plugin, PluginCall call) {
        disconnectWifi(plugin);
        call.resolve();
    }

    /** Only the connect that armed this timeout is rejected; a later one keeps waiting. */
    public static void timeoutConnect(LampWifiPlugin plugin, PluginCall call) {
        if (plugin.pendingCall == call) {
            rejectConnect(plugin, "Rete della lampada non raggiunta in tempo.");
        }
    }

    /** requestNetwork refused the request, so no callback was registered. */
    public static void failConnect(LampWifiPlugin plugin, PluginCall call) {
        if (plugin.pendingCall == call) {
            plugin.currentCallback = null;
            rejectConnect(plugin, "Android non permette di chiedere la rete della lampada.");
        }
    }

    public static void disconnectWifi(LampWifiPlugin plugin) {
        rejectConnect(plugin, "Collegamento alla lampada annullato.");
    }

    /** Releases the request and unbinds the process; a connect still waiting is rejected. */
    public static void rejectConnect(LampWifiPlugin plugin, String message) {
        PluginCall call = plugin.pendingCall;
        plugin.pendingCall = null;
        if (plugin.currentCallback != null) {
            plugin.connectivity.unregisterNetworkCallback(plugin.currentCallback);
            plugin.currentCallback = null;
        }
        if (plugin.boundNetwork != null) {
            plugin.connectivity.bindProcessToNetwork(null);
            plugin.boundNetwork = null;
        }
        if (call != null) call.reject(message);
    }

    public static Handler getHandler(LampWifiPlugin plugin) {
        return plugin.handler;
    }

    public static WifiNetworkCallback getCurrentCallback(LampWifiPlugin plugin) {
        return plugin.currentCallback;
    }

    public static ConnectivityManager getConnectivityManager(LampWifiPlugin plugin) {
        return plugin.connectivity;
    }

    public static PluginCall getPendingCall(LampWifiPlugin plugin) {
        return plugin.pendingCall;
    }

    public static void clearPendingCall(LampWifiPlugin plugin) {
        plugin.pendingCall = null;
    }

    public static Network getBoundNetwork(LampWifiPlugin plugin) {
        return plugin.boundNetwork;
    }

    public static void setNetwork(LampWifiPlugin plugin, Network network) {
        plugin.boundNetwork = network;
    }
}
