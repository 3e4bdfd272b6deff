package art.fagame.lampada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Plays the web layer against MainActivity: calls plugin methods, hears answers and events. */
public final class Host implements BridgeActivity.Listener {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /** Every answer and event, in the order heard, as the start prints them. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<PluginCall, String> answers = Collections.synchronizedMap(new IdentityHashMap<>());
    public boolean echo;

    public Host() {
        devices.AndroidKeyStore.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.setListener(this);
    }

    public PluginCall call(String plugin, String method, String options) {
        try {
            return activity.call(plugin, method, new JSObject(options));
        } catch (JSONException e) {
            throw new IllegalArgumentException(options, e);
        }
    }

    /** Runs the main looper and waits (real time, up to 20 s) for the call's answer. */
    public String await(PluginCall call) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answers.get(call);
            if (answer != null) { finishWorkers(end); return answer; }
            pause(5);
        }
        return null;
    }

    /**
     * Waits until each plugin's single worker has run what it queued so far, as a plugin frees its
     * busy flag only after answering; the web layer's next call comes later than a test's.
     */
    private void finishWorkers(long end) {
        for (Object plugin : activity.getPlugins().values()) {
            Future<?> done;
            try {
                Field field = plugin.getClass().getDeclaredField("executor");
                field.setAccessible(true);
                done = ((ExecutorService) field.get(plugin)).submit(() -> { });
            } catch (NoSuchFieldException | IllegalAccessException | RejectedExecutionException e) {
                continue;
            }
            while (!done.isDone() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                pause(5);
            }
        }
    }

    /** Moves the clock on by ms, running what falls due on the main looper. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits real time for worker threads, running the main looper meanwhile. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(5);
        }
    }

    /** Answers the activity's open permission request (waiting up to 5 s for it) as the system dialog does. */
    public void answerPermissions(boolean granted) {
        ShadowActivity shadow = shadowOf(activity);
        long end = System.currentTimeMillis() + 5_000;
        while (!asksPermissions(shadow.peekNextStartedActivityForResult()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(5);
        }
        if (!asksPermissions(shadow.peekNextStartedActivityForResult())) throw new IllegalStateException("no permission request");
        Intent request = shadow.getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) shadowOf(activity.getApplication()).grantPermissions(asked);
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static boolean asksPermissions(ShadowActivity.IntentForResult started) {
        return started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction());
    }

    /**
     * Answers the open picker or camera as the user would: with files (several as ClipData; the
     * camera gets the first written to its output file), or cancelled when there are none.
     */
    public void answerPicker(String... files) throws IOException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (files.length > 0 && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
            Files.copy(Path.of(files[0]), Path.of(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        } else if (files.length > 0) {
            data.setData(Uri.fromFile(new File(files[0])));
            ClipData clip = ClipData.newRawUri(null, Uri.fromFile(new File(files[0])));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(new File(files[i]))));
            if (files.length > 1) data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(started.intent, files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** The text views of the dialog shown last, in layout order. */
    public List<TextView> dialogTexts() {
        List<TextView> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void answer(PluginCall call, String outcome, JSObject data) {
        String line = call.getPluginId() + "." + call.getMethodName() + " " + outcome + " " + data;
        answers.put(call, outcome + " " + data);
        record(line);
    }

    @Override
    public void event(String pluginId, String eventName, JSObject data) {
        record(pluginId + " event " + eventName + " " + data);
    }

    private void record(String line) {
        log.add(line);
        if (echo) System.out.println(line);
    }
}
