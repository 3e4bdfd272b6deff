/*
 * Tests the LampBle plugin against the BleLamp built in setUp. That lamp records the requests it
 * receives and can drop the link, stay silent or reply with a shifted id. The plugin does its
 * Bluetooth work on its own worker looper. Tests run that looper by hand with idleWorker, and they
 * move the main clock with Host.advance. A delayed step needs both: later first lets the worker
 * post its timed work, then moves the clock past it. Every outcome is compared as the exact
 * "resolve"/"reject" string the Host records, and events are checked in host.log.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.provider.Settings;

import com.getcapacitor.PluginCall;

import devices.BleLamp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampBleTest {
    /**
     * connect only accepts an address that the last scan listed, so the lamp and every connect
     * call share this value.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * The exact log line that Host.event writes for the plugin's connectionLost event, as
     * pluginId, "event", name and data.
     */
    private static final String LOST = "LampBle event connectionLost {}";
    private Host host;
    private BleLamp lamp;

    @Before
    public void setUp() {
        host = new Host();
        // The name given here is what the scan result and the /ble/info reply carry back.
        lamp = new BleLamp(host.activity, ADDRESS, "Lampada Sala");
    }

    private String run(String method, String options) {
        return host.await(host.call("LampBle", method, options));
    }

    /** Runs what the plugin's BLE worker has due now. */
    private void idleWorker() {
        // idle runs only tasks due now on the worker looper, so timed work still needs the clock
        // moved by later.
        shadowOf(LampBlePlugin.getBle((LampBlePlugin) host.activity.getPlugins().get("LampBle")).getLooper()).idle();
    }

    /** Lets the worker post its delayed work, then moves the clock by ms. */
    private void later(long ms) {
        idleWorker();
        host.advance(ms);
    }

    /**
     * The permissions are granted up front, so scan starts no permission request. The scan is
     * answered only after the clock passes 6 s, and connect to ADDRESS must then resolve with an
     * empty object.
     */
    private void connected() {
        shadowOf(host.activity.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        PluginCall scan = host.call("LampBle", "scan", "{}");
        later(6_000);
        host.await(scan);
        assertEquals("resolve {}", run("connect", "{\"address\":\"" + ADDRESS + "\"}"));
    }

    @Test
    public void scanAsksForThePermissionsThenListsTheLamp() {
        PluginCall scan = host.call("LampBle", "scan", "{}");
        // No permission is granted at setup, so scan first raises the system permission request,
        // which this answers with all permissions granted.
        host.answerPermissions(true);
        later(6_000);
        assertEquals("resolve {\"devices\":[{\"address\":\"" + ADDRESS + "\",\"name\":\"Lampada Sala\",\"rssi\":-52}]}",
                host.await(scan));
    }

    @Test
    public void connectThenRpcAnswersWithTheLampsReply() {
        connected();
        // The caller's id 77 is ignored: the plugin numbers requests itself, starting at 1.
        // lamp.requests holds the JSON the lamp received, with slashes escaped as org.json writes
        // them.
        assertEquals("resolve {\"id\":1,\"ok\":true,\"name\":\"Lampada Sala\",\"address\":\"" + ADDRESS + "\"}",
                run("rpc", "{\"path\":\"/ble/info\",\"id\":77}"));
        assertEquals(List.of("{\"path\":\"\\/ble\\/info\",\"id\":1}"), lamp.requests);
        // A refusal is the lamp's answer: the link stays and the next request gets the next id.
        assertEquals("reject {\"message\":\"Percorso sconosciuto: \\/luce\",\"code\":\"BLE_REJECTED\"}",
                run("rpc", "{\"path\":\"/luce\"}"));
        // The refused second request used id 2, so this third one is numbered 3.
        assertTrue(run("rpc", "{\"path\":\"/ble/info\"}").startsWith("resolve {\"id\":3,\"ok\":true"));
    }

    @Test
    public void disconnectEndsTheLinkWithConnectionLost() {
        connected();
        // A requested disconnect still emits connectionLost. After it, rpc is refused until the
        // lamp is connected again.
        assertEquals("resolve {}", run("disconnect", "{}"));
        assertTrue(host.log.contains(LOST));
        assertEquals("reject {\"message\":\"Collega prima la lampada via Bluetooth.\"}", run("rpc", "{\"path\":\"/ble/info\"}"));
    }

    @Test
    public void aDroppedLinkOrARefusedPairingIsReportedAsConnectionLost() {
        connected();
        // The drop is handled on the worker, so idleWorker must run before the event can be the
        // last line logged.
        lamp.drop();
        idleWorker();
        assertEquals(LOST, host.log.get(host.log.size() - 1));
        // A bond change from BONDING to NONE is a refused pairing. settle gives the broadcast real
        // time to arrive, idleWorker lets the worker react, and the log then holds exactly two
        // connectionLost lines, one for each loss.
        connected();
        host.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, lamp.device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        host.settle(50);
        idleWorker();
        assertEquals(List.of(LOST, LOST), host.log.stream().filter(LOST::equals).toList());
    }

    @Test
    public void openPermissionSettingsOpensTheAppDetails() {
        assertEquals("resolve {}", run("openPermissionSettings", "{}"));
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings intent points at this app's own package through a package: URI.
        assertEquals("package:art.fagame.lampada", opened.getDataString());
    }

    @Test
    public void scanIsRefusedWithoutPermissionOrBluetoothOrOnScannerFailure() {
        PluginCall scan = host.call("LampBle", "scan", "{}");
        // Refusing the permission request rejects the scan with the BLE_PERMISSION_DENIED code.
        host.answerPermissions(false);
        assertEquals("reject {\"message\":\"Consenti Dispositivi nelle vicinanze nelle impostazioni dell'app, poi riprova.\","
                + "\"code\":\"BLE_PERMISSION_DENIED\"}", host.await(scan));
        // With Bluetooth off, the scan is refused with BLE_SCAN_STOPPED even though the
        // permissions are granted.
        BleLamp.bluetooth(host.activity, false);
        scan = host.call("LampBle", "scan", "{}");
        host.answerPermissions(true);
        assertEquals("reject {\"message\":\"Accendi il Bluetooth del telefono.\",\"code\":\"BLE_SCAN_STOPPED\"}",
                host.await(scan));
        BleLamp.bluetooth(host.activity, true);
        // The permissions granted just before still hold, so no request appears. idleWorker lets
        // the worker register its callback with the shadow scanner, and failing that callback puts
        // the error code into the message.
        scan = host.call("LampBle", "scan", "{}");
        idleWorker();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        shadowOf(scanner).getScanCallbacks().iterator().next().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals("reject {\"message\":\"Ricerca Bluetooth non riuscita [SCAN_3]. Riprova.\",\"code\":\"BLE_SCAN_STOPPED\"}",
                host.await(scan));
    }

    @Test
    public void aReplyWithAnotherIdDropsTheLink() {
        connected();
        // With the offset, the lamp's reply id no longer matches the request's id. The call is
        // rejected, and once the worker runs, the link is reported lost.
        lamp.replyIdOffset = 1;
        assertEquals("reject {\"message\":\"Risposta Bluetooth non corrispondente [RX_ID]. Ricollega la lampada.\"}",
                run("rpc", "{\"path\":\"/ble/info\"}"));
        idleWorker();
        assertTrue(host.log.contains(LOST));
    }

    @Test
    public void oneOperationAtATime() {
        shadowOf(host.activity.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // While the scan runs, the plugin's busy flag turns away the connect.
        PluginCall scan = host.call("LampBle", "scan", "{}");
        idleWorker();
        assertEquals("reject {\"message\":\"Operazione Bluetooth gia in corso\"}", run("connect", "{\"address\":\"" + ADDRESS + "\"}"));
        later(6_000);
        host.await(scan);
        // After the scan, an address it did not list is refused, and the listed one connects.
        assertEquals("reject {\"message\":\"Ripeti la ricerca e seleziona la lampada.\"}",
                run("connect", "{\"address\":\"AA:BB:CC:DD:EE:02\"}"));
        assertEquals("resolve {}", run("connect", "{\"address\":\"" + ADDRESS + "\"}"));
        // With the lamp silent, the first rpc stays open and a second one is refused while it
        // waits.
        lamp.silent = true;
        PluginCall first = host.call("LampBle", "rpc", "{\"path\":\"/ble/info\"}");
        assertEquals("reject {\"message\":\"Attendi la risposta Bluetooth.\"}", run("rpc", "{\"path\":\"/ble/info\"}"));
        // An unanswered request ends at its 30 s bound (/ble/info) and is not sent again.
        later(30_000);
        assertEquals("reject {\"message\":\"Collegamento sicuro non confermato: ricollega la lampada.\"}", host.await(first));
        assertEquals(1, lamp.requests.size());
    }
}
