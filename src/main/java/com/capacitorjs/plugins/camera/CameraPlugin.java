/*
 * Lets the web layer get photos, either picked from the gallery or taken with the camera, and
 * hands back file paths in the app's cache. getPhoto shows a two-option prompt, and openOption
 * starts the picker or the camera intent. The activity results come back to photosResult or
 * cameraResult through Capacitor's callback names. Picked content URIs are copied into cache
 * files: a single photo on the calling thread, and several photos on the single worker thread.
 * cameraFile is shared between openOption and cameraResult, so only one camera capture is tracked
 * at a time.
 */
package com.capacitorjs.plugins.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The photo-source prompt: the photo picker or the camera, and the picked photos copied to the cache. */
@CapacitorPlugin(name = "Camera")
public class CameraPlugin extends Plugin {
    /**
     * The same rejection text is used for every path where nothing was chosen or captured.
     */
    private static final String USER_CANCELLED = "User cancelled photos app";

    /**
     * Copies of several photos run here one batch at a time; handleOnDestroy shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * The file the camera writes into. It is set by openOption and read by cameraResult, and a
     * second capture replaces it before the first one returns.
     */
    private File cameraFile;

    /**
     * Options: promptLabelHeader, promptLabelPhoto, promptLabelPicture (the prompt's texts), and
     * limit, how many photos the picker may return (1). Resolves {path}, or {photos: [{path}]}
     * when limit is above 1.
     */
    @PluginMethod public void getPhoto(PluginCall call) {
        CameraOptionsDialog dialog = new CameraOptionsDialog();
        dialog.title = call.getString("promptLabelHeader", "Photo");
        // The order of the options fixes the index that openOption receives: 0 is the photo
        // picker, 1 is the camera.
        dialog.options = new ArrayList<>(List.of(
                call.getString("promptLabelPhoto", "From Photos"),
                call.getString("promptLabelPicture", "Take Picture")));
        dialog.callback = new a5.b_2(0, call);
        dialog.pendingCall = new ResultListener(this, call, 0);
        // The dialog is shown on the UI thread, since a dialog has to be created and shown there.
        getActivity().runOnUiThread(() -> dialog.show(getActivity()));
    }

    @Override
    public void handleOnDestroy() {
        worker.shutdown();
    }

    /** An option chosen: 0 opens the photo picker, 1 the camera. */
    static void openOption(CameraPlugin plugin, PluginCall call, int index) {
        try {
            if (index == 0) {
                int limit = limit(call);
                Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*");
                // The maximum is set only for multi-select. For example, limit 5 becomes min(5,
                // the picker's own limit); with limit 1 or less the picker returns a single image.
                if (limit > 1) intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, Math.min(limit, MediaStore.getPickImagesMaxLimit()));
                plugin.startActivityForResult(call, intent, "photosResult");
            } else {
                // The camera needs an existing target file; if it cannot be created, the
                // IOException rejects the call below.
                plugin.cameraFile = File.createTempFile("photo", ".jpg", plugin.getContext().getCacheDir());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(plugin.cameraFile));
                plugin.startActivityForResult(call, intent, "cameraResult");
            }
        } catch (ActivityNotFoundException | IOException e) {
            // This is reached when no app handles the intent or when the temp file cannot be made.
            call.reject("Unable to open the photo app");
        }
    }

    /** The prompt cancelled. */
    static void rejectCancelled(PluginCall call) {
        call.reject(USER_CANCELLED);
    }

    /** One photo picked, or none (null). */
    static void photoPicked(CameraPlugin plugin, PluginCall call, Uri uri) {
        if (uri == null) {
            rejectCancelled(call);
            return;
        }
        try {
            call.resolve(plugin.copy(uri));
        } catch (IOException ex) {
            call.reject("Unable to process image");
        }
    }

    /** Several photos picked: they are copied on the worker thread. */
    static void photosPicked(CameraPlugin plugin, PluginCall call, List uris) {
        if (uris.isEmpty()) {
            rejectCancelled(call);
            return;
        }
        plugin.worker.execute(new DispatchRunnable(plugin, uris, call, 0));
    }

    static void copyPhotos(CameraPlugin plugin, PluginCall call, List uris) {
        JSArray photos = new JSArray();
        try {
            // The first copy that fails rejects the whole call, and files copied before it are
            // left in the cache.
            for (Object uri : uris) photos.put(plugin.copy((Uri) uri));
        } catch (IOException ex) {
            call.reject("Unable to process image");
            return;
        }
        call.resolve(new JSObject().put("photos", photos));
    }

    @ActivityCallback
    private void photosResult(PluginCall call, ActivityResult result) {
        // Any result other than OK is treated as having no data, so it ends in rejectCancelled.
        Intent data = result.getResultCode() == Activity.RESULT_OK ? result.getData() : null;
        if (limit(call) <= 1) {
            new ResultListener(this, call, 0).h(data == null ? null : data.getData());
            return;
        }
        // The picker gives several photos as clip data, and a single one as the data uri.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int n = 0; clip != null && n < clip.getItemCount(); n++) uris.add(clip.getItemAt(n).getUri());
        // For example, a picker that returns three photos fills the clip data and gives 3 URIs.
        // When there is no clip but there is a data URI, a single URI is used. With neither, the
        // list is empty.
        if (clip == null && data != null && data.getData() != null) uris.add(data.getData());
        new ResultListener(this, call, 1).h(uris);
    }

    @ActivityCallback
    private void cameraResult(PluginCall call, ActivityResult result) {
        // An OK result with an empty file counts as a cancel too; the empty file is deleted so it
        // does not stay in the cache.
        if (result.getResultCode() != Activity.RESULT_OK || cameraFile.length() == 0) {
            cameraFile.delete();
            rejectCancelled(call);
            return;
        }
        call.resolve(new JSObject().put("path", cameraFile.getAbsolutePath()));
    }

    private static int limit(PluginCall call) {
        // A missing or non-numeric limit counts as 1, which is single-photo mode.
        return call.getData().optInt("limit", 1);
    }

    /** Copies a picked photo into the app's cache, named after its type (image/png: .png). */
    private JSObject copy(Uri uri) throws IOException {
        String type = getContext().getContentResolver().getType(uri);
        // The suffix is the MIME subtype: image/png gives .png and image/svg+xml gives .svg+xml. A
        // type without a slash is used whole, because indexOf gives -1, plus 1 is 0. A null type
        // falls back to .jpg.
        File file = File.createTempFile("photo", type == null ? ".jpg" : "." + type.substring(type.indexOf('/') + 1), getContext().getCacheDir());
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("No data at " + uri);
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // target file.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return new JSObject().put("path", file.getAbsolutePath());
    }
}
