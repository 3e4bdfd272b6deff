package art.fagame.lampada;

import com.getcapacitor.PluginCall;

import devices.BleLamp;
import devices.HttpLamp;
import devices.LampPage;
import devices.MdnsLamp;
import devices.WifiLamp;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches MainActivity under Robolectric and plays a file of steps (-Dsteps=FILE) as the
 * web layer and the user would, printing every answer and plugin event. One step a line:
 * <pre>
 * call PLUGIN METHOD {options}   a plugin call; its answer is printed when it comes
 * await                          waits for the answer to the last call
 * wait MS | advance MS           lets worker threads run for MS ms real time | moves the clock on
 * grant | deny                   answers the open permission request
 * pick FILE... | cancel          answers the open picker with files, or cancels it
 *                                (the document picker with a content URI that reads the first FILE)
 *                                (the camera gets the first FILE as its photo)
 * wifi up SSID PASSWORD          the lamp's Wi-Fi network comes up (WPA2)
 * wifi down | decline            it goes away | the user declines it in Android's dialog
 * choose N | swipe               picks option N of the photo prompt | swipes the prompt away
 * ble-lamp ADDRESS NAME...       turns Bluetooth on; a BLE lamp in range advertises its service as NAME
 * ble-drop                       the BLE lamp drops its link
 * bluetooth on | off             the phone's Bluetooth
 * mdns NAME HOST PORT            the lamp's mDNS service NAME on the network, at HOST:PORT
 * page loaded | link URL         the lamp's page in the page dialog finishes loading | follows a link
 * page confirm TEXT | chooser [multiple]   the page asks confirm(TEXT) | opens its file chooser
 * back | close                   the user presses back | the page dialog's close button
 * yes | no | dismiss             the user answers the page's confirm dialog
 * files [FILE...]                the user picks FILEs in the page's file chooser (none: cancels it)
 * lamp [port=P] [id=ID] [key=HEX] [version=V] [revision=N] [boot=HEX]   starts the lamp's HTTP API
 *                                (on P, default 8080) and HTTPS API (8443), or changes the running one
 * lamp rollback=on | off         each update the lamp takes then boots, fails and rolls back | boots
 * package FILE ID VERSION REVISION   writes an .fgota for lamp ID, signed with a key made here (not the maker's)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Host host;
    private PluginCall last;
    private BleLamp bleLamp;
    private HttpLamp httpLamp;
    private MdnsLamp mdnsLamp;
    private LampPage lampPage;
    private WifiLamp wifiLamp;

    @Test
    public void play() throws Exception {
        host = new Host();
        host.echo = true;
        System.out.println("started: " + String.join(", ", host.activity.getPlugins().keySet()));
        for (String line : Files.readAllLines(Path.of(System.getProperty("steps")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            step(line.split("\\s+", 4), line);
        }
        host.settle(200);
    }

    private void step(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "call":
                last = host.call(w[1], w[2], w.length > 3 ? w[3] : "{}");
                break;
            case "await":
                if (host.await(last) == null) System.out.println("no answer");
                break;
            case "wait":
                host.settle(Long.parseLong(w[1]));
                break;
            case "advance":
                host.advance(Long.parseLong(w[1]));
                break;
            case "grant":
            case "deny":
                host.answerPermissions(w[0].equals("grant"));
                break;
            case "pick":
            case "cancel":
                answerPicker(Arrays.copyOfRange(line.split("\\s+"), 1, line.split("\\s+").length));
                break;
            case "wifi":
                wifi(w);
                break;
            case "choose":
                host.dialogTexts().get(Integer.parseInt(w[1]) + 1).performClick();
                break;
            case "swipe":
                ((e8.i) ShadowDialog.getLatestDialog()).Z.H(5);
                break;
            case "ble-lamp":
                bleLamp = new BleLamp(host.activity, w[1], line.split("\\s+", 3)[2]);
                break;
            case "ble-drop":
                bleLamp.drop();
                break;
            case "bluetooth":
                BleLamp.bluetooth(host.activity, w[1].equals("on"));
                break;
            case "mdns":
                mdns(w);
                break;
            case "page":
                page(line.split("\\s+", 3));
                break;
            case "back":
                PageUser.back();
                break;
            case "close":
                PageUser.close();
                break;
            case "yes":
            case "no":
            case "dismiss":
                PageUser.confirm(w[0]);
                host.advance(0);
                lampPage.confirmEnded();
                break;
            case "files":
                PageUser.files(host.activity, Arrays.copyOfRange(line.split("\\s+"), 1, line.split("\\s+").length));
                break;
            case "lamp":
                lamp(line.split("\\s+"));
                break;
            case "package": {
                String[] p = line.split("\\s+");
                Files.write(Path.of(p[1]), OtaPackages.bytes(p[2], p[3], Long.parseLong(p[4]), null, 4000));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private void lamp(String[] w) throws Exception {
        String port = Arrays.stream(w).filter(o -> o.startsWith("port=")).findFirst().orElse("port=8080");
        if (httpLamp == null) httpLamp = new HttpLamp(Integer.parseInt(port.substring(5)), 8443);
        for (String option : Arrays.copyOfRange(w, 1, w.length)) {
            if (!option.startsWith("port=")) httpLamp.set(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
        }
        System.out.println("lamp " + httpLamp.deviceId + " at " + httpLamp.address() + ", certificate pin " + httpLamp.pin());
    }

    private void mdns(String[] w) throws Exception {
        if (mdnsLamp == null) mdnsLamp = new MdnsLamp(host.activity);
        mdnsLamp.add(w[1], w[2], Integer.parseInt(w[3]));
    }

    private void page(String[] w) {
        if (lampPage == null) lampPage = new LampPage(heard -> System.out.println("page heard: " + heard));
        switch (w[1]) {
            case "loaded" -> lampPage.loaded();
            case "link" -> System.out.println((lampPage.link(w[2]) ? "page loaded " : "page kept from loading ") + w[2]);
            case "confirm" -> lampPage.confirm(w[2]);
            default -> lampPage.chooser(w.length > 2);
        }
    }

    private void answerPicker(String[] files) throws Exception {
        if (OtaPackages.answerDocument(host, files.length > 0 ? Files.readAllBytes(Path.of(files[0])) : null)) return;
        host.answerPicker(files);
    }

    private void wifi(String[] w) {
        host.advance(0);
        switch (w[1]) {
            case "up" -> {
                wifiLamp = new WifiLamp(host.activity, w[2], w[3]);
                wifiLamp.up();
            }
            case "down" -> wifiLamp.down();
            default -> wifiLamp.decline();
        }
    }
}
