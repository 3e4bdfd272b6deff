// Stand-in for the lamp (a device): its Bluetooth LE peripheral, over Robolectric's Bluetooth shadows.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Advertises the lamp's service under its name, takes a GATT link (RX written with response, TX
 * notified), answers each framed JSON request written to RX with a framed JSON reply on TX that
 * echoes its id, and can drop the link. Callbacks reach the app on the looper that opened the link.
 */
public final class BleLamp {
    public static final UUID SERVICE = UUID.fromString("fa6a0001-7bd1-4a90-9530-54d530dfaf01");
    public static final UUID RX = UUID.fromString("fa6a0002-7bd1-4a90-9530-54d530dfaf01");
    public static final UUID TX = UUID.fromString("fa6a0003-7bd1-4a90-9530-54d530dfaf01");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final BluetoothDevice device;
    /** Every request the lamp took, as JSON text, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Added to the id the lamp echoes (0: its own id). */
    public volatile int replyIdOffset;
    /** Takes requests and never answers them. */
    public volatile boolean silent;

    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private Handler link;

    /** Turns the phone's Bluetooth on and puts a lamp in range, advertising SERVICE under name. */
    public BleLamp(Context context, String address, String name) {
        this.name = name;
        bluetooth(context, true);
        BluetoothAdapter adapter = adapter(context);
        device = adapter.getRemoteDevice(address);
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement(name)), -52,
                        SystemClock.elapsedRealtimeNanos()));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public static void bluetooth(Context context, boolean on) {
        shadowOf(adapter(context)).setEnabled(on);
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Flags, the complete list of 128-bit service uuids, the complete local name. */
    private static byte[] advertisement(String name) {
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer uuid = ByteBuffer.allocate(16)
                .putLong(SERVICE.getMostSignificantBits()).putLong(SERVICE.getLeastSignificantBits());
        ByteBuffer record = ByteBuffer.allocate(3 + 18 + 2 + label.length).put(new byte[] {2, 1, 6, 17, 7});
        for (int i = 15; i >= 0; i--) record.put(uuid.get(i));
        return record.put((byte) (label.length + 1)).put((byte) 9).put(label).array();
    }

    /** The phone opened a GATT link: the lamp's service is offered and the link comes up. */
    private void accept(BluetoothGatt opened) {
        ShadowBluetoothGatt shadow = shadowOf(opened);
        Looper looper = Looper.myLooper();
        link = new Handler(looper != null ? looper : Looper.getMainLooper());
        app = shadow.getGattCallback();
        gatt = opened;
        incoming.reset();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        shadow.setGattCallback(new Relay());
        opened.connect();
    }

    /** The lamp ends the link, as when it is switched off or goes out of range. */
    public void drop() {
        BluetoothGatt current = gatt;
        if (current != null) link.post(() -> shadowOf(current).notifyDisconnection(device.getAddress()));
    }

    /** One frame written to RX: flags (0x80 first, 0x40 last), sequence, payload. */
    private void take(byte[] frame) {
        if ((frame[0] & 0x80) != 0) incoming.reset();
        incoming.write(frame, 2, frame.length - 2);
        if ((frame[0] & 0x40) == 0) return;
        String text = incoming.toString(StandardCharsets.UTF_8);
        requests.add(text);
        if (silent) return;
        byte[] reply = answer(text).getBytes(StandardCharsets.UTF_8);
        for (int at = 0, seq = 0; at < reply.length; at += 18, seq++) {
            int size = Math.min(18, reply.length - at);
            byte[] out = new byte[size + 2];
            out[0] = (byte) ((at == 0 ? 0x80 : 0) | (at + size == reply.length ? 0x40 : 0));
            out[1] = (byte) seq;
            System.arraycopy(reply, at, out, 2, size);
            BluetoothGatt current = gatt;
            link.post(() -> app.onCharacteristicChanged(current, tx, out));
        }
    }

    /** /ble/info answers with the lamp's name; any other path is refused. */
    private String answer(String text) {
        try {
            JSONObject request = new JSONObject(text);
            JSONObject reply = new JSONObject().put("id", request.optInt("id") + replyIdOffset);
            String path = request.optString("path");
            if ("/ble/info".equals(path)) {
                return reply.put("ok", true).put("name", name).put("address", device.getAddress()).toString();
            }
            return reply.put("ok", false).put("error", "Percorso sconosciuto: " + path).toString();
        } catch (JSONException invalid) {
            return "{\"ok\":false,\"error\":\"JSON non valido\"}";
        }
    }

    /** Hands the shadow's callbacks to the app on its looper, as Android does. */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            link.post(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            link.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            link.post(() -> app.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            link.post(() -> app.onCharacteristicWrite(g, characteristic, status));
            if (RX.equals(characteristic.getUuid())) take(frame);
        }
    }
}
