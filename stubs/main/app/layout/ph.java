package app.layout;

import android.graphics.Point;

// Stand-in for ML Kit's internal barcode parcel (minified ph): U format, W raw value, Y corner points, Z value type.
public class ph {
    public int U;
    public String W;
    public Point[] Y;
    public int Z;
}
