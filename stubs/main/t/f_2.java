package t;

import android.hardware.camera2.CameraCaptureSession;

// Stand-in for CameraX's session state-callback wrapper (minified t.f_2): a the wrapped callback.
public class f_2 {
    public CameraCaptureSession.StateCallback a;
}
