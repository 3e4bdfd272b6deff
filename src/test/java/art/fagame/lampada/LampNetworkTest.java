/*
 * Tests the LampNetwork plugin's discover call against an MdnsLamp bound to the activity, on which
 * tests register services by device id, host and port. discover is answered once the clock passes
 * 6 s, with the addresses it resolved for the requested id. The MdnsLamp can also fail resolves,
 * fail or stop discovery, and count how many resolves run at once. Both fields are built anew for
 * each test instance.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import devices.MdnsLamp;

import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampNetworkTest {
    private static final String ID = "a1b2c3d4e5f6";
    private final Host host = new Host();
    private final MdnsLamp network = new MdnsLamp(host.activity);

    private PluginCall discover(String id) {
        return host.call("LampNetwork", "discover", "{\"deviceId\":\"" + id + "\"}");
    }

    /**
     * Builds the expected answer with JSObject, so the quoting and escaping match what the plugin
     * sends.
     */
    private static String found(String... addresses) {
        return "resolve " + new JSObject().put("addresses", new JSONArray(List.of(addresses)));
    }

    /**
     * Moving the clock 6000 ms ends the discovery window before waiting for the answer.
     */
    private String after6s(PluginCall call) {
        host.advance(6000);
        return host.await(call);
    }

    @Test
    public void discoverGathersTheLampsAddressesInOrderOnceEachOneResolveAtATime() throws Exception {
        network.add(ID, "lampada.local", 8080);
        network.add("0a0b0c0d0e0f", "lampada.local", 9090); // another lamp
        network.add(ID, "localhost", 8080); // not a local address: left out
        network.add(ID, "lampada.local", 80);
        network.add(ID, "lampada.local", 8080); // the same place again
        // The expected list keeps registration order and leaves out the other lamp, localhost and
        // the repeated 8080. A peak of 1 shows the resolves ran one after another.
        assertEquals(found("http://lampada.local:8080", "http://lampada.local:80"), after6s(discover(ID)));
        assertEquals(1, network.mostResolvesAtOnce);
    }

    @Test
    public void aFailedResolveGoesOnWithTheNextAndNothingFoundResolvesEmpty() throws Exception {
        // With nothing registered, discover still resolves, with an empty list.
        assertEquals(found(), after6s(discover(ID)));
        network.add(ID, "lampada.local", 8080);
        network.add(ID, "lampada.local", 80);
        // The first resolve (port 8080) fails, and discovery goes on to port 80.
        network.failingResolves = 1;
        assertEquals(found("http://lampada.local:80"), after6s(discover(ID)));
    }

    @Test
    public void anInvalidDeviceIdIsRejectedFirst() {
        // An uppercase id and a missing id are both refused before any discovery starts.
        assertEquals("reject {\"message\":\"Identita lampada non valida.\"}", host.await(discover("A1B2C3D4E5F6")));
        assertEquals("reject {\"message\":\"Identita lampada non valida.\"}", host.await(host.call("LampNetwork", "discover", "{}")));
    }

    @Test
    public void aSecondDiscoverWhileOneRunsIsTurnedAway() throws Exception {
        network.add(ID, "lampada.local", 8080);
        PluginCall first = discover(ID);
        // The second call is turned away at once. Once the first has finished, a new discover runs
        // normally.
        assertEquals("reject {\"message\":\"Ricerca gia in corso.\"}", host.await(discover(ID)));
        assertEquals(found("http://lampada.local:8080"), after6s(first));
        assertEquals(found("http://lampada.local:8080"), after6s(discover(ID)));
    }

    @Test
    public void discoveryThatFailsToStartRejectsAndOneThatStopsResolvesWithWhatItFound() throws Exception {
        PluginCall failing = discover(ID);
        // advance(100) lets discovery start before the MdnsLamp makes it fail.
        host.advance(100);
        network.failDiscoveries();
        assertEquals("reject {\"message\":\"Ricerca locale non disponibile. Usa l'indirizzo della lampada.\"}", host.await(failing));
        network.add(ID, "lampada.local", 8080);
        PluginCall stopping = discover(ID);
        // After 1 s the registered service has been resolved, so stopping discovery early resolves
        // with it.
        host.advance(1000);
        network.stopDiscoveries();
        assertEquals(found("http://lampada.local:8080"), host.await(stopping));
    }
}
