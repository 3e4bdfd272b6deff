/*
 * Receives Android GATT events for the lamp connection and forwards them to LampBlePlugin's static
 * helpers. A successful connection starts service discovery. Discovery then finds the RX and TX
 * characteristics and enables TX notifications through the CCCD descriptor, and that descriptor
 * write completes the pending connect call. After that, TX notifications are passed on as
 * payloads, and each acknowledged RX write advances the current frame exchange. The write,
 * connection, descriptor and discovery handlers ignore events from any BluetoothGatt other than
 * the plugin's current one, and failures close the connection with a message for the user.
 */
package app.lamp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import art.fagame.lampada.LampBlePlugin;

/**
 * Suppressed for the pre-API-33 calls: characteristic.getValue, descriptor.setValue and the
 * one-argument writeDescriptor.
 */
@SuppressWarnings("deprecation")
public final class LampGattCallback extends BluetoothGattCallback {
    public final LampBlePlugin plugin;

    public LampGattCallback(LampBlePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // On API 33 and later, notifications are handled only by the three-argument overload
        // below.
        if (Build.VERSION.SDK_INT >= 33) return;
        if (!LampBlePlugin.getTx().equals(characteristic.getUuid())) return;
        LampBlePlugin.invokeDeliverNotification(plugin, gatt, characteristic.getValue());
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] payload) {
        if (!LampBlePlugin.getTx().equals(characteristic.getUuid())) return;
        LampBlePlugin.invokeDeliverNotification(plugin, gatt, payload);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Late callbacks from an earlier connection, and acknowledgements with no call waiting,
        // are ignored.
        if (gatt != LampBlePlugin.getGatt(plugin) || LampBlePlugin.pendingCall(plugin) == null) return;
        if (!LampBlePlugin.getRx().equals(characteristic.getUuid())) return;
        // A failed write ends the connection; the command is not resent.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LampBlePlugin.invokeCloseConnection(plugin, "Invio non confermato. Il comando non viene ripetuto.");
            return;
        }
        try {
            // Any exception here, including one from a missing exchange, becomes a closed
            // connection instead of escaping the callback.
            BleFrameCodec exchange = LampBlePlugin.currentExchange(plugin);
            // Only one write may be awaiting its acknowledgement at a time
            if (!exchange.writePending) {
                throw new IllegalStateException("Conferma BLE inattesa");
            }
            exchange.writePending = false;
            // Counts acknowledged writes of the current exchange.
            exchange.writeCount++;
        } catch (Exception error) {
            LampBlePlugin.invokeCloseConnection(plugin, "Conferma Bluetooth inattesa [TX_ACK]: ricollega la lampada.");
            return;
        }
        LampBlePlugin.completeResponse(plugin);
        LampBlePlugin.sendNextFrame(plugin);
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
        if (gatt != LampBlePlugin.getGatt(plugin)) return;
        // A non-success status closes the link even when the reported state is connected.
        if (status != BluetoothGatt.GATT_SUCCESS || state == BluetoothProfile.STATE_DISCONNECTED) {
            LampBlePlugin.invokeCloseConnection(plugin, "Lampada Bluetooth scollegata.");
            return;
        }
        if (state == BluetoothProfile.STATE_CONNECTED) {
            // Priority is raised before discovery; onDescriptorWrite later schedules the
            // idle-priority task.
            LampBlePlugin.raiseTransferPriority(plugin);
            // A false return means discovery was not started, so no onServicesDiscovered will
            // follow and the link is closed here.
            if (!gatt.discoverServices()) {
                LampBlePlugin.invokeCloseConnection(plugin, "Servizi Bluetooth non disponibili.");
            }
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (gatt != LampBlePlugin.getGatt(plugin)) return;
        // Only the CCCD write finishes the connect sequence; other descriptor writes are ignored.
        if (!LampBlePlugin.getCccd().equals(descriptor.getUuid())) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LampBlePlugin.invokeCloseConnection(plugin, "Notifiche Bluetooth rifiutate.");
            return;
        }
        LampBlePlugin.markReady(plugin);
        LampBlePlugin.cancelDeadline(plugin);
        // idlePriorityTask is scheduled 4,000 ms after the link becomes ready.
        LampBlePlugin.getBle(plugin).postDelayed(LampBlePlugin.idlePriorityTask(plugin), 4000L);
        // The call is taken and cleared before resolve, so the plugin no longer refers to it once
        // it is answered.
        com.getcapacitor.PluginCall call = LampBlePlugin.connectingCall(plugin);
        LampBlePlugin.clearConnecting(plugin);
        if (call != null) call.resolve();
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != LampBlePlugin.getGatt(plugin)) return;
        // A missing service makes every lookup below null, which the check then turns into a
        // close.
        BluetoothGattService service = gatt.getService(LampBlePlugin.serviceUuid());
        LampBlePlugin.assignInput(plugin, service == null ? null : service.getCharacteristic(LampBlePlugin.getRx()));
        BluetoothGattCharacteristic output = service == null ? null : service.getCharacteristic(LampBlePlugin.getTx());
        BluetoothGattDescriptor descriptor = output == null ? null : output.getDescriptor(LampBlePlugin.getCccd());
        // setCharacteristicNotification only enables local delivery; the CCCD write below asks the
        // lamp to send notifications.
        if (status != BluetoothGatt.GATT_SUCCESS || LampBlePlugin.inputCharacteristic(plugin) == null || descriptor == null || !gatt.setCharacteristicNotification(output, true)) {
            LampBlePlugin.invokeCloseConnection(plugin, "Firmware non compatibile con Bluetooth diretto.");
            return;
        }
        boolean enabled;
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later writeDescriptor returns a status code, SUCCESS on success.
            // Older versions take the value from setValue and return a boolean.
            enabled = gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            enabled = gatt.writeDescriptor(descriptor);
        }
        // Success here only means the write was queued; onDescriptorWrite reports the outcome.
        if (!enabled) LampBlePlugin.invokeCloseConnection(plugin, "Notifiche Bluetooth non disponibili.");
    }
}
