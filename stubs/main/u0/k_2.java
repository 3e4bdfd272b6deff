package u0;

import android.graphics.Rect;

// Stand-in for CameraX's PreviewTransformation (minified u0.k_2): b its crop rect.
public class k_2 {
    public Rect b;
}
