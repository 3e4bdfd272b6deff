/*
 * Hosts the app's plugins on a Capacitor bridge and passes the answer to a runtime permission
 * request back to whoever asked, through a one-shot callback. A caller stores a Runnable in
 * permissionCallback and then calls permissionLauncher.request; when Android answers, the stored
 * callback runs once.
 */
package art.fagame.lampada;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/** The start: the Capacitor host with the lamp plugins. */
public class MainActivity extends BridgeActivity {
    private static final int PERMISSION_REQUEST = 1;

    /** Run once when Android answers the permission request, then cleared. */
    public Runnable permissionCallback;

    public final PermissionLauncher permissionLauncher = new PermissionLauncher();

    /** Asks Android for permissions; the answer runs permissionCallback. */
    public final class PermissionLauncher {
        public void request(String[] permissions) {
            requestPermissions(permissions, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All plugins are registered before super.onCreate, because that call builds the bridge
        // from the plugins registered so far.
        registerPlugin(LampIdentityPlugin.class);
        registerPlugin(LampNetworkPlugin.class);
        registerPlugin(LampPagesPlugin.class);
        registerPlugin(LampOtaPlugin.class);
        registerPlugin(LampBlePlugin.class);
        registerPlugin(LampWifiPlugin.class);
        registerPlugin(com.capacitorjs.plugins.camera.CameraPlugin.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is taken and cleared before any check, so it never runs twice and never
        // stays behind after an answer. It is also dropped for a foreign request code, and it may
        // set a fresh callback for a follow-up request.
        Runnable callback = permissionCallback;
        permissionCallback = null;
        if (requestCode == PERMISSION_REQUEST && callback != null) callback.run();
    }
}
