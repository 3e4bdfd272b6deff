/*
 * A single Runnable type that carries three untyped slots and an integer kind, so one class can
 * post many different deferred tasks to an executor or handler. run switches on kind and casts
 * first, second and third to the types that case needs. A caller must therefore pair each kind
 * with objects of exactly those types, or run throws ClassCastException. Kinds 0 to 18 each have
 * their own case, and every other value falls to the request-monitor cleanup in default. The two
 * typed constructors fix the kind at 11 or 13 so that these camera-control tasks cannot be given
 * the wrong code.
 */
package com.capacitorjs.plugins.camera;

import android.bluetooth.le.ScanResult;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.lifecycle.d0_2;

import art.fagame.lampada.LampBlePlugin;
import art.fagame.lampada.LampNetworkPlugin;
import art.fagame.lampada.LampOtaPlugin;

import app.lamp.LampScanCallback;

import c4.i;

import com.getcapacitor.PluginCall;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.JSObject;

import f0.a0_2;

import h5.j;
import h5.m_2;
import h5.r_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import m5.v0_2;

import s.k_2;
import s.l_2;
import s.n_2;
import s.r1_2;
import s.s1_2;

import app.layout.gc_2;
import app.layout.hc_2;

import u0.p_2;
import u0.q_2;

import u7.i0_2;

import z.m1_2;
import z.w_2;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the arguments in slot order.
     */
    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The boolean is never read, and this parameter list takes third before second, so a caller
     * passes the slots in the order first, third, second.
     */
    public DispatchRunnable(Object first, Object third, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Fixes kind 11: run sends request to cameraControl.a and settles completer with the outcome.
     */
    public DispatchRunnable(n0.d_2 cameraControl, w_2 request,
                     i completer) {
        this.kind = 11;
        this.first = cameraControl;
        this.second = request;
        this.third = completer;
    }

    /**
     * Fixes kind 13, the same task as kind 11 but for an o0.e_2 control.
     */
    public DispatchRunnable(o0.e_2 cameraControl, w_2 request,
                     i completer) {
        this.kind = 13;
        this.first = cameraControl;
        this.second = request;
        this.third = completer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CameraPlugin plugin = (CameraPlugin) this.first;
                List uris = (List) this.second;
                // Kind 0 hands the picked URIs and the call to CameraPlugin.copyPhotos.
                CameraPlugin.copyPhotos(plugin, (PluginCall) this.third, uris);
                return;
            }
            case 1: {
                Throwable t = (Throwable) this.first;
                f0.a_2 ListenableFutureWrapper = (f0.a_2) this.third;
                List result = (List) this.second;

                // Kind 1: a non-null throwable always wins, and the result list is delivered only
                // when no error was given.
                if (t != null) {
                    ListenableFutureWrapper.b.onError(t);
                } else {
                    ListenableFutureWrapper.b.a(result);
                }
                return;
            }
            case 2: {
                ArrayList entries = (ArrayList) this.first;
                d0_2 observer = (d0_2) this.second;
                String cameraEffectTarget = (String) this.third;

                // Kind 2 finds the first entry whose f() equals the target string (Objects.equals,
                // so a null target matches a null f()). It passes observer to g on that entry's
                // live data. An IllegalArgumentException from any of this is swallowed, so the
                // observer is simply not attached.
                try {
                    a0_2 found = null;
                    int size = entries.size();
                    for (int index = 0; index < size; index++) {
                        a0_2 candidate = (a0_2) entries.get(index);
                        if (java.util.Objects.equals(candidate.f(), cameraEffectTarget)) {
                            found = candidate;
                            break;
                        }
                    }

                    if (found != null) {
                        androidx.lifecycle.a0_2 liveData = found.b();

                        if (liveData != null) {
                            liveData.g(observer);
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
                return;
            }
            case 3: {
                b9.d_2 findEmojiConfig = (b9.d_2) this.first;
                hc_2 listener = (hc_2) this.second;
                ThreadPoolExecutor newSingleThreadExecutor = (ThreadPoolExecutor) this.third;

                try {
                    // Kind 3: a null config is thrown as a RuntimeException, so it takes the same
                    // catch path as any load failure. That path reports to the listener and shuts
                    // the executor down.
                    h5.g_2 config = gc_2.a(findEmojiConfig.a);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    r_2 loader = (r_2) config.b;
                    // The executor is stored under the loader's lock before loading starts, so the
                    // load that follows runs on it.
                    synchronized (loader.d) {
                        loader.f = newSingleThreadExecutor;
                    }

                    ((j) config.b).a(new m_2(listener, newSingleThreadExecutor));
                } catch (Throwable e) {
                    listener.a(e);
                    newSingleThreadExecutor.shutdown();
                }
                return;
            }
            case 4: {
                LampBlePlugin blePlugin = (LampBlePlugin) this.first;
                PluginCall call = (PluginCall) this.third;
                String message = (String) this.second;
                // Kind 4 reports a failed permission request with its message for the given call.
                LampBlePlugin.runPermissionRequestFailed(blePlugin, call, message);
                return;
            }
            case 5: {
                LampScanCallback scanCallback = (LampScanCallback) this.first;
                PluginCall call = (PluginCall) this.third;
                ScanResult result = (ScanResult) this.second;
                LampBlePlugin blePlugin = scanCallback.plugin;
                PluginCall scanningCall = LampBlePlugin.scanningCall(blePlugin);
                // Kind 5 uses an identity check, so results that arrive after the scanning call
                // has been replaced or cleared are dropped.
                if (scanningCall == call) {
                    try {
                        String address = result.getDevice().getAddress();
                        JSObject device = new JSObject();
                        device.put("address", address);
                        // The fallback name is used when there is no scan record or the record has
                        // no device name.
                        String name = "Glow Device";
                        if (result.getScanRecord() != null) {
                            name = result.getScanRecord().getDeviceName();
                            if (name == null) {
                                name = "Glow Device";
                            }
                        }
                        device.put("name", name);
                        device.put("rssi", result.getRssi());
                        // at most 20 devices, already known ones are still updated
                        if (LampBlePlugin.getFound(blePlugin).size() < 20 || LampBlePlugin.getFound(blePlugin).containsKey(address)) {
                            LampBlePlugin.getFound(blePlugin).put(address, device);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the scan result ends the whole scan through
                        // failScan instead of dropping just this device.
                        LampBlePlugin.failScan(blePlugin, "Permesso Bluetooth cambiato. Controlla i permessi dell'app e riprova.");
                    }
                }
                return;
            }
            case 6: {
                LampNetworkPlugin networkPlugin = (LampNetworkPlugin) this.first;
                PluginCall call = (PluginCall) this.third;
                String deviceId = (String) this.second;
                // Kind 6 starts discovery for the given device id on the network plugin.
                LampNetworkPlugin.startDiscovery(networkPlugin, call, deviceId);
                return;
            }
            case 7: {
                LampOtaPlugin otaPlugin = (LampOtaPlugin) this.first;
                Uri uri = (Uri) this.second;
                PluginCall call = (PluginCall) this.third;
                // Kind 7 passes the selected package URI and the call to the OTA plugin.
                LampOtaPlugin.runPackageSelected(otaPlugin, uri, call);
                return;
            }
            case 8: {
                MockCordovaWebViewImpl webView = (MockCordovaWebViewImpl) this.first;
                String script = (String) this.second;
                ValueCallback resultCallback = (ValueCallback) this.third;
                // Kind 8 evaluates the script on the web view held in h, and the result goes to
                // resultCallback.
                webView.h.evaluateJavascript(script, resultCallback);
                return;
            }
            case 9: {
                ViewGroup container = (ViewGroup) this.first;
                View view = (View) this.second;
                m5.f_2 info = (m5.f_2) this.third;
                // Kind 9: the requireNonNull messages name the container and the owning object.
                // The view transition is ended before the owner is told, through c, that info is
                // finished.
                java.util.Objects.requireNonNull(container, "$container");
                java.util.Objects.requireNonNull(info, "this$0");
                container.endViewTransition(view);
                v0_2 owner = (v0_2) info.c.a;
                owner.c(info);
                return;
            }
            case 10: {
                n0.d_2 cameraControlV2 = (n0.d_2) this.first;
                Runnable runnable = (Runnable) this.second;
                Runnable runnable2 = (Runnable) this.third;
                // Kind 10 runs exactly one of the two runnables, chosen by the control's j flag at
                // run time.
                if (cameraControlV2.j) {
                    runnable.run();
                } else {
                    runnable2.run();
                }
                return;
            }
            case 11: {
                n0.d_2 control;
                w_2 request;
                i completer;
                control = (n0.d_2) this.first;
                request = (w_2) this.second;
                completer = (i) this.third;
                try {
                    // Kind 11: completer gets null only if e returns normally. A RuntimeException
                    // fails it instead, and other throwables propagate out of run.
                    control.a.e(request);
                    completer.a(null);
                } catch (RuntimeException e) {
                    completer.b(e);
                }
                return;
            }
            case 12: {
                a2.e_2 target = (a2.e_2) this.first;
                Map.Entry entry = (Map.Entry) this.third;
                // Kind 12 passes the value in second and the map entry in third to t on the
                // target.
                target.t((n0.m_2) this.second, entry);
                return;
            }
            case 13: {
                o0.e_2 control;
                w_2 request;
                i completer;
                control = (o0.e_2) this.first;
                request = (w_2) this.second;
                completer = (i) this.third;
                try {
                    // Kind 13 uses the same success and failure rules as kind 11.
                    control.a.e(request);
                    completer.a(null);
                } catch (RuntimeException e) {
                    completer.b(e);
                }
                return;
            }
            case 14: {
                o0.e_2 control = (o0.e_2) this.first;
                Runnable r1 = (Runnable) this.second;
                Runnable r2 = (Runnable) this.third;
                // Kind 14 picks between the two runnables by the control's f flag.
                if (control.f) {
                    r1.run();
                } else {
                    r2.run();
                }
                return;
            }
            case 15: {
                n_2 cameraImpl = (n_2) this.first;
                Executor executor = (Executor) this.second;
                f0.n_2 callback = (f0.n_2) this.third;
                // Kind 15 adds the callback to the registry's set and maps it to its executor. A
                // duplicate callback stays once in the set, and its executor entry is replaced.
                k_2 registry = cameraImpl.y;
                ((HashSet) registry.b).add(callback);
                ((ArrayMap) registry.c).put(callback, executor);
                return;
            }
            case 16: {
                f7.n_2 controller = (f7.n_2) this.first;
                i completer = (i) this.second;
                j0.a_2 request = (j0.a_2) this.third;
                // Kind 16, when controller.a is false: the state is set to 1.0f and snapshotted
                // while holding the state's lock, so no other holder of that lock sees a half-done
                // update. The snapshot is then published and the completer failed. Otherwise the
                // request and completer go to controller.f and the camera's t is called.
                if (!controller.a) {
                    j0.a_2 snapshot;
                    s1_2 state = (s1_2) controller.d;
                    synchronized (state) {
                        ((s1_2) controller.d).e(1.0f);
                        snapshot = j0.a_2.e((s1_2) controller.d);
                    }
                    controller.c(snapshot);
                    completer.b(new f0.v0_2("Camera is not active."));
                } else {
                    ((r1_2) controller.f).c(request.a, completer);
                    ((n_2) controller.b).t();
                }
                return;
            }
            case 17: {
                t.f_2 wrapper = (t.f_2) this.first;
                CameraCaptureSession session = (CameraCaptureSession) this.second;
                Surface surface = (Surface) this.third;
                // Kind 17 forwards the surface-prepared event to the wrapped callback.
                wrapper.a.onSurfacePrepared(session, surface);
                return;
            }
            case 18: {
                q_2 implementation = (q_2) this.first;
                m1_2 request = (m1_2) this.second;
                com.getcapacitor.h_2 callback = (com.getcapacitor.h_2) this.third;
                // Kind 18: when g is set after a(), the flag is cleared and the request is handled
                // right away, with i_2 completed with null. Otherwise the request, callback and
                // size are stored and f is reset. If b() returns false, the holder is fixed to the
                // request size (for example 1920×1080) and a new surface is awaited.
                p_2 surfaceViewImpl = implementation.f;
                surfaceViewImpl.a();
                if (surfaceViewImpl.g) {
                    surfaceViewImpl.g = false;
                    request.c();
                    request.i_2.a(null);
                } else {
                    surfaceViewImpl.b = request;
                    surfaceViewImpl.d = callback;
                    Size size = request.b;
                    surfaceViewImpl.a = size;
                    surfaceViewImpl.f = false;
                    if (!surfaceViewImpl.b()) {
                        i0_2.a("SurfaceViewImpl", "Wait for new Surface creation.");
                        surfaceViewImpl.h.e.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
                return;
            }
            default: {
                e0.h_2 monitor = (e0.h_2) this.first;
                l_2 requestListener = (l_2) this.second;
                a9.a_2 context = (a9.a_2) this.third;
                monitor.getClass();
                // Default logs the finished listener and removes context from the monitor's list.
                // List.remove drops only the first equal element.
                Log.d("RequestMonitor", "RequestListener " + requestListener + " done " + monitor);
                ((List) monitor.b).remove(context);
            }
        }
    }
}
