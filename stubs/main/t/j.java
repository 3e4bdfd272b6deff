package t;

import android.hardware.camera2.CameraCharacteristics;

// Stand-in for CameraX's CameraCharacteristicsCompat (minified t.j): a reads a key.
public class j {
    public Object a(CameraCharacteristics.Key key) {
        return null;
    }
}
