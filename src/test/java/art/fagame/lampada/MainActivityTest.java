/*
 * Checks that MainActivity starts with each of its seven plugins registered under its expected
 * name, in the expected order.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithEveryPluginLoadedUnderItsName() {
        Host host = new Host();
        // The list is compared in order, so both the names and the map's iteration order must
        // match.
        assertEquals(List.of("LampIdentity", "LampNetwork", "LampPages", "LampOta", "LampBle", "LampWifi", "Camera"),
                new ArrayList<>(host.activity.getPlugins().keySet()));
    }
}
