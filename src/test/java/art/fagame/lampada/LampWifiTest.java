/*
 * Tests the LampWifi plugin, which reads a Wi-Fi QR code and asks Android for the lamp's network.
 * WifiLamp plays that network and the user's choices: the network can come up, go down or be
 * declined. A successful connect binds the whole process to the lamp's network. After a
 * disconnect, a loss, a rejection, a timeout or a cancel, the process must be unbound and no
 * network callback may stay registered.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import devices.WifiLamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampWifiTest {
    private Host host;
    private WifiLamp lamp;
    private ConnectivityManager connectivity;

    @Before
    public void start() {
        host = new Host();
        // The lamp's SSID and WPA password; lamp.qr() gives the QR the tests connect with.
        lamp = new WifiLamp(host.activity, "Lumen.example_01", "luce-segreta");
        connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private PluginCall connect(String qr) {
        PluginCall call = host.call("LampWifi", "connect", new JSObject().put("qr", qr).toString());
        // Advancing by zero lets tasks that are already due run before the test acts on the
        // pending request.
        host.advance(0);
        return call;
    }

    /**
     * Passes only if the call resolves with connected true and the process ends up bound to the
     * exact network the lamp brought up.
     */
    private void connected() {
        PluginCall call = connect(lamp.qr());
        Network network = lamp.up();
        assertEquals("resolve {\"connected\":true}", host.await(call));
        assertEquals(network, connectivity.getBoundNetworkForProcess());
    }

    /**
     * The released state that every test checks after a connection ends.
     */
    private void assertReleased() {
        assertNull(connectivity.getBoundNetworkForProcess());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void connectsToTheLampNetworkAndDisconnectsThroughMainActivity() {
        connected();
        assertEquals("resolve {}", host.await(host.call("LampWifi", "disconnect", "{}")));
        assertReleased();
    }

    @Test
    public void onlyAWpaQrOfTheLampFamilyWithItsPasswordStartsARequest() {
        // Rejected QRs: a plain URL, an SSID outside the lamp family, a missing password, WEP, and
        // a seven-character password, below the eight that a WPA passphrase needs.
        String[][] cases = {
            {"http://192.168.4.1", "Usa il QR Wi-Fi della lampada, non quello con l'indirizzo IP."},
            {"WIFI:S:Casa;T:WPA;P:luce-segreta;;", "Questo QR non contiene il Wi-Fi di una lampada Lumen.example."},
            {"WIFI:S:Lumen.example_01;T:WPA;;", "Il QR deve contenere la password WPA della lampada."},
            {"WIFI:S:Lumen.example_01;T:WEP;P:luce-segreta;;", "Il QR deve contenere la password WPA della lampada."},
            {"WIFI:S:Lumen.example_01;T:WPA;P:corta12;;", "Il QR deve contenere la password WPA della lampada."},
        };
        for (String[] c : cases) {
            assertEquals(c[0], "reject {\"message\":\"" + c[1] + "\"}", host.await(connect(c[0])));
        }
        assertReleased();
    }

    @Test
    public void losingTheBoundNetworkUnbindsTheProcess() {
        connected();
        // Advancing by zero delivers the network loss, after which the binding and the callback
        // must both be gone.
        lamp.down();
        host.advance(0);
        assertReleased();
    }

    @Test
    public void aConnectWithNoNetworkIsRejectedOnTimeoutOrWhenDeclined() {
        PluginCall call = connect(lamp.qr());
        // Thirty seconds pass with no network, which ends the wait with the timeout message.
        host.advance(30000);
        assertEquals("reject {\"message\":\"Rete della lampada non raggiunta in tempo.\"}", host.await(call));
        assertReleased();

        call = connect(lamp.qr());
        lamp.decline();
        assertEquals("reject {\"message\":\"Rete della lampada non trovata.\"}", host.await(call));
        assertReleased();
    }

    @Test
    public void aSecondConnectIsTurnedAwayWhileTheFirstWaitsAndDisconnectCancelsIt() {
        PluginCall first = connect(lamp.qr());
        // Note that the plugin's message has no accent on "gia".
        assertEquals("reject {\"message\":\"Collegamento alla lampada gia in corso.\"}", host.await(connect(lamp.qr())));
        assertEquals("resolve {}", host.await(host.call("LampWifi", "disconnect", "{}")));
        assertEquals("reject {\"message\":\"Collegamento alla lampada annullato.\"}", host.await(first));
        // A network that comes up after the cancel must not bind the process again.
        lamp.up();
        host.advance(0);
        assertReleased();
    }
}
