/*
 * Tests the LampPages plugin through a Host activity under Robolectric, with PageUser acting as
 * the phone's user and LampPage as the lamp's page. They check which addresses may be opened, how
 * links and back move through the page, and how the page's confirm and file chooser are answered.
 * Each open call stays pending while its page is shown, and resolves with an empty result only
 * once the page is closed by the button, by back, or by returning to the root.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import app.lamp.PageWebViewClient;

import com.getcapacitor.PluginCall;

import devices.LampPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampPagesTest {
    private final Host host = new Host();
    private final List<String> heard = new ArrayList<>();
    /**
     * Collects each line the page reports, such as "confirm true" or "files null", for the confirm
     * and chooser tests to compare in order.
     */
    private final LampPage page = new LampPage(heard::add);

    /**
     * The url goes into the JSON options between quotes, exactly as given.
     */
    private PluginCall open(String url) {
        return host.call("LampPages", "open", "{\"url\":\"" + url + "\"}");
    }

    /**
     * Takes the next activity the host started, or null when none was started, so each intent is
     * checked only once.
     */
    private Intent started() {
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void openShowsTheLampPageUntilClosedAndOpenWifiSettingsOpensThem() {
        PluginCall call = open("http://lampada.local/");
        assertEquals("http://lampada.local/", shadowOf(LampPage.view()).getLastLoadedUrl());
        PageUser.close();
        assertEquals("resolve {}", host.await(call));
        assertNull(LampPage.dialog());
        assertEquals("resolve {}", host.await(host.call("LampPages", "openWifiSettings", "{}")));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
    }

    @Test
    public void onlyHttpToALocalOrPrivateAddressIsOpened() {
        for (String url : new String[] {"https://lampada.local/", "http://example.org/", "http://user@lampada.local/",
                "http://172.32.0.1/", "http://192.169.0.1/", "http://10.0.0.256/", "http://010.0.0.1/", "ftp://lampada.local/", "lampada.local"}) {
            assertEquals(url, "reject {\"message\":\"Indirizzo lampada non valido\"}", host.await(open(url)));
        }
        // Accepted: a .local host with a port and path, and one address each from 10/8, 172.16/12,
        // 192.168/16 and link-local 169.254/16.
        for (String url : new String[] {"http://lampada.local:8080/setup", "http://10.1.2.3/", "http://172.16.0.9/",
                "http://192.168.1.20/", "http://169.254.1.1/"}) {
            PluginCall call = open(url);
            assertEquals(url, url, shadowOf(LampPage.view()).getLastLoadedUrl());
            PageUser.close();
            assertEquals("resolve {}", host.await(call));
        }
    }

    @Test
    public void aSecondOpenWhileOnePageIsShownIsTurnedAway() {
        PluginCall first = open("http://lampada.local/");
        WebView shown = LampPage.view();
        // The second open is refused at once, and the WebView already shown is kept rather than
        // replaced.
        assertEquals("reject {\"message\":\"Pagina già aperta\"}", host.await(open("http://lampada.local/other")));
        assertEquals(shown, LampPage.view());
        PageUser.back();
        assertEquals("resolve {}", host.await(first));
    }

    @Test
    public void linksLoadInPlaceOpenOutsideOrCloseThePage() {
        PluginCall call = open("http://lampada.local/");
        PageWebViewClient client = (PageWebViewClient) shadowOf(LampPage.view()).getWebViewClient();
        // A false result lets the WebView load the address in place, while true means the client
        // dealt with it itself.
        assertFalse(client.handleUri(Uri.parse("http://lampada.local/"))); // the start page, before it loaded
        // The host is matched regardless of case, and :80 counts as the default http port, so this
        // stays in place.
        assertFalse(client.handleUri(Uri.parse("http://LAMPADA.local:80/wifi?x=1")));
        assertNull(started());
        // A different port counts as outside the lamp's page, so it goes to an outside activity
        // with that address as its data.
        assertTrue(client.handleUri(Uri.parse("http://lampada.local:8080/wifi")));
        assertEquals("http://lampada.local:8080/wifi", started().getDataString());
        assertTrue(client.handleUri(Uri.parse("https://fagame.art/help")));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // javascript: and file: addresses are swallowed without starting anything, as the null
        // check below confirms.
        assertTrue(client.handleUri(Uri.parse("javascript:alert(1)")));
        assertTrue(client.handleUri(Uri.parse("file:///sdcard/x")));
        assertNull(started());
        assertTrue(page.link("http://lampada.local/wifi"));
        assertTrue(LampPage.dialog().isShowing());
        assertFalse(page.link("http://lampada.local/")); // back to the root once loaded: the page closes
        assertEquals("resolve {}", host.await(call));
        // A page that starts away from the root closes as soon as a load of the root starts.
        call = open("http://lampada.local/setup");
        client = (PageWebViewClient) shadowOf(LampPage.view()).getWebViewClient();
        // A load of the root starting is enough to close this page, even though no page has
        // finished loading.
        client.onPageStarted(LampPage.view(), "http://lampada.local/", null);
        assertEquals("resolve {}", host.await(call));
    }

    @Test
    public void backStepsBackThenCloses() {
        PluginCall call = open("http://lampada.local/");
        // Once the root is marked loaded, the link becomes a step back can undo: the first back
        // returns to the root, and the second, with no history left, closes the page.
        page.loaded();
        page.link("http://lampada.local/wifi");
        PageUser.back();
        assertEquals("http://lampada.local/", LampPage.view().getUrl());
        PageUser.back();
        assertEquals("resolve {}", host.await(call));
    }

    @Test
    public void theConfirmDialogAnswersThePage() {
        open("http://lampada.local/");
        // In each round, confirmEnded before the answer reports "confirm waiting", and after the
        // answer it reports the choice; dismissing counts as false.
        for (String answer : new String[] {"yes", "no", "dismiss"}) {
            page.confirm("Riavviare la lampada?");
            page.confirmEnded();
            PageUser.confirm(answer);
            // Runs the work the answer posted to the main thread before the result is read.
            shadowOf(Looper.getMainLooper()).idle();
            page.confirmEnded();
        }
        assertEquals(List.of("confirm waiting", "confirm true", "confirm waiting", "confirm false", "confirm waiting", "confirm false"), heard);
    }

    @Test
    public void theFileChooserGetsThePickedFilesOrNothing() {
        PluginCall call = open("http://lampada.local/");
        // Four results are expected: the two files as file URIs from the multiple chooser, a null
        // from the cancelled picker, a null when the third chooser is replaced by the fourth, and
        // a null when close ends the fourth.
        page.chooser(true);
        PageUser.files(host.activity, "/sdcard/a.bin", "/sdcard/b.bin");
        page.chooser(false);
        PageUser.files(host.activity);
        page.chooser(false);
        page.chooser(false); // a second chooser ends the first with nothing
        PageUser.close(); // closing ends the waiting one with nothing
        assertEquals("resolve {}", host.await(call));
        assertEquals(List.of("files [file:///sdcard/a.bin, file:///sdcard/b.bin]", "files null", "files null", "files null"), heard);
    }
}
