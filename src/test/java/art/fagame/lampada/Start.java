package art.fagame.lampada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.getcapacitor.PluginCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: launches MainActivity under Robolectric and plays a file of steps (-Dsteps=FILE) as the
 * web layer and the user would, printing every answer and plugin event. One step a line:
 * <pre>
 * call PLUGIN METHOD {options}   a plugin call; its answer is printed when it comes
 * await                          waits for the answer to the last call
 * wait MS | advance MS           lets worker threads run for MS ms real time | moves the clock on
 * grant | deny                   answers the open permission request
 * pick FILE... | cancel          answers the open picker with files, or cancels it
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Host host;
    private PluginCall last;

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
                answerPermissions(w[0].equals("grant"));
                break;
            case "pick":
            case "cancel":
                answerPicker(Arrays.copyOfRange(line.split("\\s+"), 1, line.split("\\s+").length));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private void answerPermissions(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) shadowOf(host.activity.getApplication()).grantPermissions(request.requestedPermissions);
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void answerPicker(String[] files) {
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (files.length > 0) data.setData(Uri.fromFile(new File(files[0])));
        shadowOf(host.activity).receiveResult(started.intent,
                files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }
}
