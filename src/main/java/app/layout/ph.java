package app.layout;

import android.graphics.Point;

/**
 * A barcode as read: U its format, W its raw value, Y its corner points, Z its value type.
 */
public class ph {
    public int U;
    public String W;
    public Point[] Y;
    public int Z;
}
