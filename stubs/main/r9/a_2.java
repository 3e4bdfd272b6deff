package r9;

import android.graphics.Point;
import android.graphics.Rect;

// Stand-in for ML Kit's BarcodeSource (minified r9.a_2): format, corners, value type, raw value, bounds.
public interface a_2 {
    int getFormat();

    Point[] z();

    int y();

    String x();

    Rect v();
}
