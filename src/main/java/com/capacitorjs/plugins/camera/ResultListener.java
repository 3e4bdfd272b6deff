package com.capacitorjs.plugins.camera;

import android.net.Uri;

import com.getcapacitor.PluginCall;

import java.util.List;

public final class ResultListener implements e.b_2 {
    public final int mode;
    public final CameraPlugin plugin;
    public final PluginCall call;

    public ResultListener(CameraPlugin plugin, PluginCall call, int mode) {
        this.mode = mode;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public void h(Object value) {
        // Mode 1 expects a List and goes to CameraPlugin.photosPicked. Every other mode expects a
        // single Uri for CameraPlugin.photoPicked.
        switch (mode) {
            case 1:
                CameraPlugin.photosPicked(plugin, call, (List) value);
                return;
            default:
                CameraPlugin.photoPicked(plugin, call, (Uri) value);
                return;
        }
    }
}
