package insets;

import android.view.View;

// Stand-in for AndroidX Core's SoftwareKeyboardControllerCompat as the bars controllers take it.
public class ViewAnchor {
    public ViewAnchor(View view) {
    }
}
