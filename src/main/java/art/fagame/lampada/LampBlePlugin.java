/*
 * Lets a web layer drive a Bluetooth LE lamp through three steps: a scan finds devices that
 * advertise the lamp service, connect opens GATT to an address from that scan, and rpc sends one
 * JSON request as frames and settles with the matching JSON response. Each public plugin method
 * only posts a task to a worker-thread handler, and GATT callbacks are delivered on that same
 * handler, so connection and request state is handled there; the main handler shows permission
 * prompts and settings. Scanning, connecting and each request wait on a posted deadline that ends
 * them when it fires. closeConnection tears the link down, rejects the open connect and rpc calls
 * and emits connectionLost if the link was ready. The static methods at the end let the callback
 * and task classes reach this private state and these steps.
 */
package art.fagame.lampada;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelUuid;
import android.provider.Settings;

import common.DeadlineTask;
import common.BleWriter;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import receivers.BondReceiver;

import app.lamp.BleFrameCodec;
import app.lamp.LampBleCallTask;
import app.lamp.LampBleTask;
import app.lamp.LampGattCallback;
import app.lamp.LampScanCallback;

import permissions.PermissionCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each permission gets an alias; which ones a scan needs depends on the Android version, as
 * scanPermissions chooses.
 */
@CapacitorPlugin(name = "LampBle", permissions = {
  @Permission(strings = {android.Manifest.permission.BLUETOOTH_SCAN}, alias = "scan"),
  @Permission(strings = {android.Manifest.permission.BLUETOOTH_CONNECT}, alias = "connect"),
  @Permission(strings = {android.Manifest.permission.ACCESS_FINE_LOCATION}, alias = "location")
})
public class LampBlePlugin extends Plugin {
  // The service UUID filters the scan here; it and the three UUIDs below are handed to the
  // callback classes only through the getters at the end.
  private static final UUID SERVICE = UUID.fromString("fa6a0001-7bd1-4a90-9530-54d530dfaf01");
  private static final UUID RX = UUID.fromString("fa6a0002-7bd1-4a90-9530-54d530dfaf01");
  private static final UUID TX = UUID.fromString("fa6a0003-7bd1-4a90-9530-54d530dfaf01");
  private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  // Main-thread handler, used for work that needs the activity, such as permission prompts and
  // opening settings.
  private final Handler main = new Handler(Looper.getMainLooper());
  private final HandlerThread worker = new HandlerThread("LumenBle");
  // Null until load() runs; every plugin method and the GATT callbacks post to it, so load must
  // come first.
  private Handler ble;
  private BluetoothLeScanner scanner;
  private ScanCallback scanCallback;
  private BluetoothGatt gatt;
  private BluetoothDevice target;
  // Characteristic that writeNext writes frames to; the GATT callback sets it through assignInput
  // and closeConnection clears it.
  private BluetoothGattCharacteristic input;
  // State of the one request in flight: its outgoing frames, write counter, write-pending flag and
  // assembled response.
  private BleFrameCodec exchange;
  // Calls still waiting for an outcome; beginScan and beginConnect refuse to start while any of
  // scanning, connecting or pending is set.
  private PluginCall scanning;
  private Runnable scanDeadline;
  private PluginCall connecting;
  private PluginCall pending;
  // One deadline shared by connecting and a pending rpc; setDeadline cancels the previous one
  // before posting a new one.
  private Runnable deadline;
  // Incremented before each rpc and sent as its id; the response must echo it. For example the
  // third request sends id 3, and a reply with id 2 ends the connection.
  private int sequence = 0;
  // True from the start of a scan until startScan or finishScanning runs, so a late permission
  // result for an ended scan is ignored.
  private boolean awaitingScanPermission = false;
  // Set by the GATT callback through markReady; rpc is refused while false, and closeConnection
  // uses it to decide on connectionLost.
  private boolean ready = false;
  private boolean receiverRegistered = false;
  // True after a high connection priority request was accepted, so it is asked for at most once
  // until setTransferIdle or teardown resets it.
  private boolean transferPriority = false;
  // Scan results keyed by address; the linked map keeps discovery order, which the resolved device
  // list follows, and beginConnect only accepts keys found here.
  private final Map<String, JSObject> found = new LinkedHashMap<>();

  // Posted 6 seconds after a scan starts; finishScanning removes it so an ended scan is not
  // touched again.
  private final Runnable finishScan = new LampBleTask(this, 2);

  // Registered once by beginConnect and unregistered only in shutdown.
  private final BroadcastReceiver bondReceiver = new BondReceiver(1, this);

  private final BluetoothGattCallback callbacks = new LampGattCallback(this);

  // Posted 4 seconds after each response and cancelled when a new request starts or the link
  // closes, so priority drops only after an idle gap.
  private final Runnable idlePriority = new LampBleTask(this, 0);

  @Override
  public void load() {
    // The thread must be started before getLooper can return its looper.
    worker.start();
    ble = new Handler(worker.getLooper());
  }

  @PluginMethod
  public void scan(PluginCall call) {
    // Only posts; all scan logic runs on the worker thread.
    ble.post(new LampBleCallTask(this, call, 1));
  }

  // Runs on the main thread: asks the host activity for the scan permissions.
  private void requestScanPermissions(PluginCall call) {
    // Any failure below, including a launcher error, is sent back through permissionRequestFailed
    // so the waiting scan is rejected.
    try {
      if (getActivity() instanceof MainActivity) {
        MainActivity host = (MainActivity) getActivity();
        String[] manifest = scanPermissions();
        LampBleCallTask task = new LampBleCallTask(this, call, 4);
        // Only one permission request may use the host's slot at a time; if it is taken, or the
        // host is another activity, the code falls through to the failure below.
        if (host.permissionCallback == null) {
          host.permissionCallback = task;
          try {
            host.permissionLauncher.request(manifest);
            return;
          } catch (RuntimeException error) {
            // Freeing the slot keeps later scans from being blocked by a request that never
            // launched.
            host.permissionCallback = null;
            throw error;
          }
        }
      }
      permissionRequestFailed(
          call, "Termina la richiesta di autorizzazione gia aperta, poi riprova.");
    } catch (Exception error) {
      permissionRequestFailed(call, "Apri le autorizzazioni dell'app e consenti Bluetooth.");
    }
  }

  private void beginScan(PluginCall call) {
    // A scan is refused while a connect or rpc is waiting, and while another scan runs.
    if (scanning == null && connecting == null && pending == null) {
      scanning = call;
      awaitingScanPermission = true;
      scanDeadline = new LampBleCallTask(this, call, 6);
      // This 20 second deadline covers the permission prompt; startScan cancels it once scanning
      // can begin.
      ble.postDelayed(scanDeadline, 20_000);
      try {
        if (scanPermissionsGranted()) {
          startScan(call);
        } else {
          // Permissions are missing, so the request is moved to the main thread, where the
          // activity's launcher is used.
          main.post(new LampBleCallTask(this, call, 7));
        }
      } catch (Exception error) {
        finishScanning(
            false,
            "Richiesta del permesso Bluetooth non disponibile. Apri le autorizzazioni dell'app.",
            "BLE_PERMISSION_DENIED");
      }
    } else {
      call.reject("Operazione Bluetooth gia in corso");
    }
  }

  private void onPermissionCallback(PluginCall call) {
    permissionsResult(call);
  }

  private void permissionsResult(PluginCall call) {
    // The permission result arrives off the worker thread, so it is posted back before any scan
    // state is read.
    ble.post(new LampBleCallTask(this, call, 3));
  }

  private void onScanPermissionsResult(PluginCall call) {
    // A result only counts for the scan that asked for it; after a timeout or cancel, scanning is
    // null and the result is dropped.
    if (scanning == call && awaitingScanPermission) {
      try {
        if (scanPermissionsGranted()) {
          startScan(call);
        } else {
          finishScanning(
              false,
              Build.VERSION.SDK_INT >= 31
                  ? "Consenti Dispositivi nelle vicinanze nelle impostazioni dell'app, poi riprova."
                  : "Consenti il permesso Posizione per la ricerca Bluetooth, poi riprova.",
              "BLE_PERMISSION_DENIED");
        }
      } catch (Exception error) {
        finishScanning(
            false,
            "Controllo del permesso Bluetooth non riuscito. Controlla i permessi dell'app.");
      }
    }
  }

  private void onScanPermissionTimeout(PluginCall call) {
    // Only ends the scan that armed this deadline, not a newer one.
    if (scanning == call) {
      finishScanning(
          false,
          "Permesso Bluetooth non confermato. Puoi aprire le autorizzazioni dell'app e riprovare.",
          "BLE_PERMISSION_DENIED");
    }
  }

  private void permissionRequestFailed(PluginCall call, String message) {
    ble.post(new com.capacitorjs.plugins.camera.DispatchRunnable(this, call, message, 4, false));
  }

  private void onPermissionRequestFailed(PluginCall call, String message) {
    // Ignores failures for a scan that has already ended.
    if (scanning == call) {
      finishScanning(false, message, "BLE_PERMISSION_DENIED");
    }
  }

  @PluginMethod
  public void openPermissionSettings(PluginCall call) {
    main.post(new LampBleCallTask(this, call, 8));
  }

  // Resolves once the settings screen is started, not when the user comes back from it.
  private void launchPermissionSettings(PluginCall call) {
    try {
      getActivity()
          .startActivity(
              new Intent(
                  Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                  Uri.fromParts("package", getContext().getPackageName(), null)));
      call.resolve();
    } catch (Exception error) {
      call.reject("Apri Impostazioni del telefono, Applicazioni, Lumen, Autorizzazioni.");
    }
  }

  private void startScan(PluginCall call) {
    // A stale permission path for an ended or replaced scan does nothing.
    if (scanning != call) return;
    // Scanning is now starting, so the permission deadline is no longer needed.
    if (scanDeadline != null) ble.removeCallbacks(scanDeadline);
    scanDeadline = null;
    awaitingScanPermission = false;
    try {
      boolean androidCanInfer = Build.VERSION.SDK_INT < 31;
      BluetoothAdapter adapter = adapter();
      if (adapter == null || !adapter.isEnabled()) {
        finishScanning(false, "Accendi il Bluetooth del telefono.");
        return;
      }
      // Before Android 12, BLE scanning requires location services to be on.
      if (androidCanInfer) {
        LocationManager location =
            (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // From API 28 one system switch is checked; older versions count location as on if either
        // the GPS or the network provider is enabled.
        boolean locationOn =
            location != null
                && (Build.VERSION.SDK_INT >= 28
                    ? location.isLocationEnabled()
                    : location.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || location.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!locationOn) {
          finishScanning(
              false,
              "Su questo Android attiva Posizione del telefono per cercare via Bluetooth. L'app non legge coordinate GPS.");
          return;
        }
      }
      // A scan drops any current link first, rejecting its open connect or rpc call with this
      // message.
      closeConnection("Ricerca di una nuova lampada");
      scanner = adapter.getBluetoothLeScanner();
      // Old results are dropped, so connect only accepts addresses seen in this scan.
      found.clear();
      if (scanner == null) {
        finishScanning(false, "Ricerca Bluetooth non disponibile. Riattiva il Bluetooth e riprova.");
        return;
      }
      scanCallback = new LampScanCallback(this, call);
      // The scan runs for 6 seconds unless it is stopped first.
      ble.postDelayed(finishScan, 6_000);
      // Only devices that advertise the lamp service UUID are reported.
      List<ScanFilter> filters =
          Collections.singletonList(
              new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE)).build());
      ScanSettings settings =
          new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
      scanner.startScan(filters, settings, scanCallback);
    } catch (Exception error) {
      finishScanning(
          false, "Ricerca Bluetooth non disponibile. Controlla Bluetooth e permessi dell'app.");
    }
  }

  private void completeScan() {
    // Resolves the scan call with the devices collected so far.
    finishScanning(true);
  }

  @PluginMethod
  public void connect(PluginCall call) {
    ble.post(new LampBleCallTask(this, call, 5));
  }

  private void beginConnect(PluginCall call) {
    // A connect is refused during a scan, another connect or a pending request.
    if (connecting != null || pending != null || scanning != null) {
      call.reject("Operazione Bluetooth gia in corso");
      return;
    }
    String address = call.getString("address", "");
    // The address must be well formed and found by the last scan; the default empty string fails
    // the first check.
    if (!BluetoothAdapter.checkBluetoothAddress(address) || !found.containsKey(address)) {
      call.reject("Ripeti la ricerca e seleziona la lampada.");
      return;
    }
    try {
      closeConnection("Cambio lampada");
      // connecting is set before the calls that can throw, so the catch below can reject this call
      // through closeConnection.
      connecting = call;
      target = adapter().getRemoteDevice(address);
      // The 25 second limit applies to the whole connect until something cancels it;
      // closeConnection also clears it.
      setDeadline(25_000, "Collegamento Bluetooth scaduto: riprova.");
      if (!receiverRegistered) {
        Context context = getContext();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // From API 33 the receiver must state whether it is exported, so the flag is required
        // there.
        if (Build.VERSION.SDK_INT >= 33) {
          context.registerReceiver(
              bondReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
        } else {
          context.registerReceiver(bondReceiver, filter, null, null, 0);
        }
        receiverRegistered = true;
      }
      openGatt();
    } catch (Exception error) {
      // Rejects the connect call with this message and releases any half-opened GATT.
      closeConnection("Collegamento Bluetooth non disponibile.");
    }
  }

  private void openGatt() {
    // autoConnect false makes a direct connection. TRANSPORT_LE forces LE on the LE 1M PHY. Passing
    // ble delivers GATT callbacks on the worker thread, alongside the rest of the state.
    gatt = target.connectGatt(getContext(), false, callbacks, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK, ble);
    // A null result means no attempt started, so the call is rejected at once rather than at the
    // deadline.
    if (gatt == null) {
      closeConnection("Il telefono non ha avviato il collegamento Bluetooth.");
    }
  }

  @PluginMethod
  public void rpc(PluginCall call) {
    ble.post(new LampBleCallTask(this, call, 0));
  }

  private void sendRpc(PluginCall call) {
    // A request needs a ready link, and only one request may be in flight.
    if (!ready || gatt == null) {
      call.reject("Collega prima la lampada via Bluetooth.");
      return;
    }
    if (pending != null) {
      call.reject("Attendi la risposta Bluetooth.");
      return;
    }
    try {
      // Asks for high connection priority before the frames go out, and cancels any queued drop
      // back to balanced.
      requestTransferPriority();
      JSONObject request = new JSONObject(call.getData().toString());
      // The request id is added here, so callers do not set their own.
      request.put("id", ++sequence);
      exchange = new BleFrameCodec(request.toString());
      pending = call;
      // The /ble/info request gets 30 seconds instead of 20 and its own timeout message.
      boolean identity = "/ble/info".equals(request.optString("path"));
      setDeadline(
          identity ? 30_000 : 20_000,
          identity
              ? "Collegamento sicuro non confermato: ricollega la lampada."
              : "Esito Bluetooth incerto. Il comando non viene ripetuto.");
      // Sends only the first frame; each later frame needs another writeNext call, which
      // sendNextFrame exposes.
      writeNext();
    } catch (Exception error) {
      // A request stored as pending is dropped with its deadline, so the next rpc is not refused.
      if (pending == call) {
        clearDeadline();
        pending = null;
        exchange = null;
      }
      call.reject("Richiesta Bluetooth non valida.");
    }
  }

  @PluginMethod
  public void disconnect(PluginCall call) {
    ble.post(new LampBleCallTask(this, call, 2));
  }

  // Ends any scan by rejecting it, closes the link, then resolves even if nothing was connected.
  private void performDisconnect(PluginCall call) {
    finishScanning(false);
    closeConnection("Collegamento interrotto.");
    call.resolve();
  }

  @Override
  public void handleOnDestroy() {
    // Posted so that shutdown runs on the worker thread after tasks that were already queued.
    ble.post(new LampBleTask(this, 1));
  }

  private void shutdown() {
    finishScanning(false);
    closeConnection("App chiusa.");
    if (receiverRegistered) {
      getContext().unregisterReceiver(bondReceiver);
      receiverRegistered = false;
    }
    // quitSafely runs messages already due and drops delayed ones, so pending deadlines never fire
    // after this.
    worker.quitSafely();
  }

  private void finishScanning(boolean resolveDevices) {
    // Defaults to a generic stop message and the BLE_SCAN_STOPPED code.
    finishScanning(resolveDevices, "Ricerca Bluetooth interrotta.");
  }

  private void finishScanning(boolean resolveDevices, String message) {
    finishScanning(resolveDevices, message, "BLE_SCAN_STOPPED");
  }

  private void finishScanning(boolean resolveDevices, String message, String code) {
    // Both timers are cancelled so neither can act on a later scan.
    ble.removeCallbacks(finishScan);
    if (scanDeadline != null) ble.removeCallbacks(scanDeadline);
    scanDeadline = null;
    awaitingScanPermission = false;
    // The call is taken and cleared before it is settled, so a guard that checks scanning sees the
    // scan as over.
    PluginCall call = scanning;
    scanning = null;
    if (scanner != null) {
      try {
        scanner.stopScan(scanCallback);
      } catch (Exception ignored) {
      }
      scanner = null;
    }
    scanCallback = null;
    // With no scan running, this only cleans up and settles nothing.
    if (call != null) {
      if (resolveDevices) {
        JSArray devices = new JSArray();
        for (JSObject device : found.values()) devices.put(device);
        JSObject result = new JSObject();
        result.put("devices", devices);
        call.resolve(result);
      } else {
        call.reject(message, code);
      }
    }
  }

  private boolean scanPermissionsGranted() {
    // Every required permission must be granted; one that is missing makes the check false.
    for (String permission : scanPermissions()) {
      if (PermissionCheck.check(getContext(), permission) != PackageManager.PERMISSION_GRANTED) return false;
    }
    return true;
  }

  private String[] scanPermissions() {
    // API 31 and later need scan and connect; older versions need fine location instead.
    return Build.VERSION.SDK_INT >= 31
        ? new String[] {
          android.Manifest.permission.BLUETOOTH_SCAN,
          android.Manifest.permission.BLUETOOTH_CONNECT
        }
        : new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION};
  }

  private BluetoothAdapter adapter() {
    BluetoothManager manager =
        (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
    // Returns null when the Bluetooth service is absent; callers treat that as Bluetooth being
    // off.
    return manager == null ? null : manager.getAdapter();
  }

  private void closeConnection(String message) {
    // ready is read before it is reset, so connectionLost is only emitted for a link that was
    // ready.
    boolean wasReady = ready;
    ble.removeCallbacks(idlePriority);
    transferPriority = false;
    clearDeadline();
    ready = false;
    input = null;
    exchange = null;
    target = null;
    BluetoothGatt old = gatt;
    if (old != null) {
      // gatt is cleared before the old object is closed, so callbacks from it fail the source
      // check in receive.
      gatt = null;
      try {
        old.disconnect();
      } catch (Exception ignored) {
      }
      try {
        old.close();
      } catch (Exception ignored) {
      }
    }
    // Both calls are detached before they are rejected, so nothing stays in flight afterwards.
    PluginCall call = connecting;
    PluginCall running = pending;
    pending = null;
    connecting = null;
    if (call != null) call.reject(message);
    if (running != null) running.reject(message);
    if (wasReady) notifyListeners("connectionLost", new JSObject());
  }

  private void clearDeadline() {
    if (deadline != null) ble.removeCallbacks(deadline);
    deadline = null;
  }

  private void setDeadline(long delay, String message) {
    clearDeadline();
    // The task carries the message that closeConnection will use if the deadline fires.
    deadline = new DeadlineTask(11, this, message);
    ble.postDelayed(deadline, delay);
  }

  private void onDeadline(String message) {
    closeConnection(message);
  }

  private void receive(BluetoothGatt source, byte[] copy) {
    // Data from an old GATT object, or data with no request waiting, is ignored.
    if (source != gatt || pending == null) return;
    try {
      exchange.receiveFrame(copy);
    } catch (IllegalArgumentException invalid) {
      // The codec's error text is put in brackets in the message, and the link is closed.
      closeConnection("Risposta Bluetooth incompleta [" + invalid.getMessage() + "]. Ricollega la lampada.");
      return;
    }
    // finishResponse does nothing until all frames are sent and a full response is ready.
    finishResponse();
  }

  private void deliverNotification(BluetoothGatt source, byte[] copy) {
    // A null value becomes an empty array; clone gives receive its own copy of the bytes.
    receive(source, copy == null ? new byte[0] : copy.clone());
  }

  private void writeNext() {
    if (pending == null || exchange == null) return;
    ArrayList<byte[]> frames = exchange.frames;
    byte[] value = null;
    // Only one frame is in flight at a time.
    if (!exchange.writePending && exchange.writeCount != frames.size()) {
      exchange.writePending = true;
      value = frames.get(exchange.writeCount);
    }
    if (value == null) return;
    boolean queued;
    // API 33 and later write through BleWriter and compare the result with SUCCESS; older versions
    // set the value on the characteristic and use the boolean writeCharacteristic.
    if (Build.VERSION.SDK_INT >= 33) {
      int ok =
          BleWriter.write(
              gatt, input, value);
      queued = ok == BluetoothStatusCodes.SUCCESS;
    } else {
      input.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
      input.setValue(value);
      queued = gatt.writeCharacteristic(input);
    }
    // A write that fails to queue ends the link rather than retrying, so a command is never sent
    // twice.
    if (!queued) closeConnection("Invio Bluetooth non riuscito. Nessuna ripetizione automatica.");
  }

  private void finishResponse() {
    if (pending == null || exchange == null) return;
    // The response is only used once every frame is written and no write is pending.
    String raw =
        exchange.writeCount == exchange.frames.size() && !exchange.writePending
            ? exchange.response
            : null;
    if (raw == null) return;
    try {
      JSONObject response = new JSONObject(raw);
      // A reply whose id is not the current sequence means the exchange is out of step, so the
      // link is closed.
      if (response.getInt("id") != sequence) {
        closeConnection("Risposta Bluetooth non corrispondente [RX_ID]. Ricollega la lampada.");
        return;
      }
      boolean ok = response.getBoolean("ok");
      // A successful response resolves with the whole JSON object; a refusal rejects with the
      // lamp's error text or a default, and code BLE_REJECTED.
      JSObject result = ok ? new JSObject(raw) : null;
      clearDeadline();
      PluginCall call = pending;
      pending = null;
      exchange = null;
      // Priority drops back to balanced only if no new request arrives within 4 seconds.
      ble.postDelayed(idlePriority, 4_000);
      if (ok) call.resolve(result);
      else
        call.reject(
            response.optString("error", "Comando rifiutato dalla lampada."),
            "BLE_REJECTED");
    } catch (JSONException invalid) {
      closeConnection("Risposta Bluetooth non valida [RX_JSON]. Ricollega la lampada.");
    }
  }

  private void requestTransferPriority() {
    ble.removeCallbacks(idlePriority);
    // requestConnectionPriority returns whether the request was sent, so the flag stays false and
    // a later rpc tries again if it was not.
    if (gatt != null && !transferPriority) {
      try {
        transferPriority =
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
      } catch (Exception ignored) {
      }
    }
  }

  private void setTransferIdle() {
    // Only lowers priority when nothing is in flight; the flag is cleared only if the request was
    // sent.
    if (gatt != null && pending == null && connecting == null && transferPriority) {
      try {
        if (gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED)) {
          transferPriority = false;
        }
      } catch (Exception ignored) {
      }
    }
  }

  // Bridges used by the GATT callback, the scan callback and the posted tasks.

  public static void assignInput(LampBlePlugin plugin, BluetoothGattCharacteristic input) {
    // Called by the GATT callback once it has found the characteristic that frames are written to.
    plugin.input = input;
  }

  // Marks the link usable for rpc; closeConnection is the only code that resets it.
  public static void markReady(LampBlePlugin plugin) {
    plugin.ready = true;
  }

  public static void cancelDeadline(LampBlePlugin plugin) {
    plugin.clearDeadline();
  }

  // Lets callbacks tear down the link through the same path, with its rejections and
  // connectionLost event.
  public static void invokeCloseConnection(LampBlePlugin plugin, String message) {
    plugin.closeConnection(message);
  }

  public static void invokeDeliverNotification(LampBlePlugin plugin, BluetoothGatt gatt, byte[] value) {
    // Entry point for incoming notification bytes from the GATT callback.
    plugin.deliverNotification(gatt, value);
  }

  public static void completeResponse(LampBlePlugin plugin) {
    plugin.finishResponse();
  }

  public static void failScan(LampBlePlugin plugin, String message) {
    plugin.finishScanning(false, message);
  }

  public static void raiseTransferPriority(LampBlePlugin plugin) {
    plugin.requestTransferPriority();
  }

  // Sends the next frame if nothing is being written.
  public static void sendNextFrame(LampBlePlugin plugin) {
    plugin.writeNext();
  }

  public static UUID getCccd() {
    return CCCD;
  }

  public static UUID getRx() {
    return RX;
  }

  public static UUID serviceUuid() {
    return SERVICE;
  }

  public static UUID getTx() {
    return TX;
  }

  // Exposes the worker handler so callback classes can post onto the same thread.
  public static Handler getBle(LampBlePlugin plugin) {
    return plugin.ble;
  }

  public static PluginCall connectingCall(LampBlePlugin plugin) {
    return plugin.connecting;
  }

  public static BleFrameCodec currentExchange(LampBlePlugin plugin) {
    return plugin.exchange;
  }

  public static Map<String, JSObject> getFound(LampBlePlugin plugin) {
    // Returns the live map, so changes made by the scan callback are what connect and
    // finishScanning see.
    return plugin.found;
  }

  public static BluetoothGatt getGatt(LampBlePlugin plugin) {
    return plugin.gatt;
  }

  public static Runnable idlePriorityTask(LampBlePlugin plugin) {
    return plugin.idlePriority;
  }

  public static BluetoothGattCharacteristic inputCharacteristic(LampBlePlugin plugin) {
    return plugin.input;
  }

  public static PluginCall pendingCall(LampBlePlugin plugin) {
    return plugin.pending;
  }

  public static PluginCall scanningCall(LampBlePlugin plugin) {
    return plugin.scanning;
  }

  public static BluetoothDevice targetDevice(LampBlePlugin plugin) {
    return plugin.target;
  }

  public static void clearConnecting(LampBlePlugin plugin) {
    // Only clears the field, without rejecting or resolving the call; the caller must settle the
    // call itself.
    plugin.connecting = null;
  }

  public static void runDisconnect(LampBlePlugin plugin, PluginCall call) {
    // Each run method forwards a posted task to its private step, on whichever thread the task was
    // posted to.
    plugin.performDisconnect(call);
  }

  public static void runScanPermissionTimeout(LampBlePlugin plugin, PluginCall call) {
    plugin.onScanPermissionTimeout(call);
  }

  public static void runFinishScan(LampBlePlugin plugin) {
    plugin.completeScan();
  }

  public static void runDeadline(LampBlePlugin plugin, String message) {
    plugin.onDeadline(message);
  }

  public static void runPermissionCallback(LampBlePlugin plugin, PluginCall call) {
    plugin.onPermissionCallback(call);
  }

  public static void runPermissionRequest(LampBlePlugin plugin, PluginCall call) {
    plugin.requestScanPermissions(call);
  }

  public static void runPermissionRequestFailed(LampBlePlugin plugin, PluginCall call, String message) {
    plugin.onPermissionRequestFailed(call, message);
  }

  public static void runPermissionsResult(LampBlePlugin plugin, PluginCall call) {
    plugin.onScanPermissionsResult(call);
  }

  public static void runDestroy(LampBlePlugin plugin) {
    // Runs shutdown, which also stops the worker thread, so nothing posted to ble runs afterwards.
    plugin.shutdown();
  }

  public static void runIdlePriority(LampBlePlugin plugin) {
    // Run by the idlePriority task after a 4 second idle gap.
    plugin.setTransferIdle();
  }

  public static void runRpc(LampBlePlugin plugin, PluginCall call) {
    // Runs the rpc step for a call posted from the rpc method.
    plugin.sendRpc(call);
  }

  public static void runScan(LampBlePlugin plugin, PluginCall call) {
    plugin.beginScan(call);
  }

  public static void runConnect(LampBlePlugin plugin, PluginCall call) {
    plugin.beginConnect(call);
  }

  public static void runOpenPermissionSettings(LampBlePlugin plugin, PluginCall call) {
    // Runs on the main thread, where the rpc for opening settings posted it.
    plugin.launchPermissionSettings(call);
  }
}
