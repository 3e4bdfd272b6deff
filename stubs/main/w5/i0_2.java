package w5;

import android.graphics.Rect;
import android.view.ViewGroup;

// Stand-in for RecyclerView's LayoutParams (minified w5.i0_2): b its decoration insets.
public class i0_2 extends ViewGroup.MarginLayoutParams {
    public final Rect b = new Rect();

    public i0_2(int width, int height) {
        super(width, height);
    }
}
