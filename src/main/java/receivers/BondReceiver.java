package receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import art.fagame.lampada.LampBlePlugin;

/** Kind 1: the bond-state broadcasts LampBlePlugin registers for while it links a lamp. */
@SuppressWarnings("deprecation")
public final class BondReceiver extends BroadcastReceiver {
    public final int kind;
    public final LampBlePlugin plugin;

    public BondReceiver(int kind, LampBlePlugin plugin) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) return;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
        // A pairing that falls back from bonding to none was refused; the link to that lamp is
        // dropped on the plugin's worker, where its state lives.
        if (device == null || state != BluetoothDevice.BOND_NONE || previous != BluetoothDevice.BOND_BONDING) return;
        LampBlePlugin.getBle(plugin).post(() -> {
            if (device.equals(LampBlePlugin.targetDevice(plugin))) {
                LampBlePlugin.invokeCloseConnection(plugin, "Associazione Bluetooth rifiutata. Ricollega la lampada.");
            }
        });
    }
}
