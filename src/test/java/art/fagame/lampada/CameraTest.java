/*
 * Drives the Camera plugin's getPhoto from start to answer. Each test starts a call with JSON
 * options and runs the main looper so the prompt dialog shows. It then clicks a prompt option,
 * answers the picker or camera intent that option started through Host.answerPicker, and reads the
 * call's outcome from Host.await. Outcomes arrive as "resolve {json}" or "reject {json}" strings.
 * pathIn cuts the prefix off a resolved outcome to reach the path of the file the plugin wrote.
 * start builds a new Host, and so a new MainActivity, before each test.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private Host host;

    @Before
    public void start() {
        host = new Host();
    }

    /**
     * advance(0) runs only what is already due on the main looper, which is enough for the prompt
     * dialog to be shown before the caller inspects it.
     */
    private PluginCall prompt(String options) {
        PluginCall call = host.call("Camera", "getPhoto", options);
        host.advance(0);
        return call;
    }

    /** Chooses option n of the prompt and returns the intent it started. */
    private Intent choose(int n) {
        // The dialog's text views start with the header label, followed by the options in order
        // (see the labels test), so option n is at index n + 1. peek leaves the started intent
        // queued, so answerPicker can still take it.
        host.dialogTexts().get(n + 1).performClick();
        host.advance(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(host.activity).peekNextStartedActivityForResult().intent;
    }

    /**
     * The content is later compared with the file the plugin copied, so each picked image needs
     * distinct text.
     */
    private static String image(String content) throws Exception {
        Path file = Files.createTempFile("picked", ".png");
        Files.writeString(file, content);
        return file.toString();
    }

    /**
     * Takes a resolved outcome only: the "resolve " prefix (8 characters) is dropped and the rest
     * is parsed as the answer object.
     */
    private static String pathIn(String answer) throws Exception {
        return new JSObject(answer.substring("resolve ".length())).getString("path");
    }

    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    @Test
    public void getPhotoShowsThePromptThroughMainActivityWithDefaultOrGivenLabels() {
        prompt("{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("Photo", "From Photos", "Take Picture"), texts(host.dialogTexts()));
        ShadowDialog.getLatestDialog().dismiss();
        prompt("{\"promptLabelHeader\":\"Foto\",\"promptLabelPhoto\":\"Galleria\",\"promptLabelPicture\":\"Scatta\"}");
        assertEquals(List.of("Foto", "Galleria", "Scatta"), texts(host.dialogTexts()));
    }

    @Test
    public void photosOptionResolvesOnePickedImageCopiedToTheCache() throws Exception {
        PluginCall call = prompt("{}");
        Intent intent = choose(0);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, intent.getAction());
        // Without a limit, no maximum extra is set, and the picker is started for a single image.
        assertFalse(intent.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX));
        host.answerPicker(image("one"));
        String path = pathIn(host.await(call));
        assertTrue(path.startsWith(host.activity.getCacheDir().getPath()));
        assertEquals("one", Files.readString(Path.of(path)));
    }

    @Test
    public void aLimitAboveOneResolvesEverySelectedImage() throws Exception {
        PluginCall call = prompt("{\"limit\":3}");
        // A limit of 3 becomes the picker's maximum. Answering with two files sends them as
        // ClipData, and both come back in the photos array in the order they were picked.
        assertEquals(3, choose(0).getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        host.answerPicker(image("first"), image("second"));
        JSONArray photos = new JSObject(host.await(call).substring("resolve ".length())).getJSONArray("photos");
        assertEquals(2, photos.length());
        assertEquals("second", Files.readString(Path.of(photos.getJSONObject(1).getString("path"))));
    }

    @Test
    public void cameraOptionResolvesThePhotoTheCameraWrote() throws Exception {
        PluginCall call = prompt("{}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(1).getAction());
        host.answerPicker(image("shot"));
        // For the camera, answerPicker copies the file into the intent's output URI, and the
        // plugin resolves with a path whose bytes match it.
        assertArrayEquals("shot".getBytes(), Files.readAllBytes(Path.of(pathIn(host.await(call)))));
    }

    @Test
    public void aCancelledPromptPickerOrCameraRejects() throws Exception {
        // Every cancel path below must give this same rejection: closing the prompt, pressing
        // back, and cancelling the picker or the camera.
        String cancelled = "reject {\"message\":\"User cancelled photos app\"}";
        PluginCall call = prompt("{}");
        ((e8.i) ShadowDialog.getLatestDialog()).Z.H(5);
        assertEquals(cancelled, host.await(call));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        call = prompt("{}");
        // Back on the prompt dialog counts as cancelling, just as closing it does.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(cancelled, host.await(call));

        // Option 0 runs with limit 2 and option 1 with limit 3. answerPicker with no files returns
        // RESULT_CANCELED, so neither the picker nor the camera delivers an image.
        for (int option = 0; option < 2; option++) {
            call = prompt("{\"limit\":" + (option + 2) + "}");
            choose(option);
            host.answerPicker();
            assertEquals(cancelled, host.await(call));
        }
    }
}
