package art.fagame.lampada;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the web layer against MainActivity: calls plugin methods, hears answers and events. */
public final class Host implements BridgeActivity.Listener {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /** Every answer and event, in the order heard, as the start prints them. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<PluginCall, String> answers = Collections.synchronizedMap(new IdentityHashMap<>());
    public boolean echo;

    public Host() {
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
            if (answer != null) return answer;
            pause(5);
        }
        return null;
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
