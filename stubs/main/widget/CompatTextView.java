package widget;

import android.content.Context;
import android.widget.TextView;

// Stand-in for AppCompat's AppCompatTextView.
public class CompatTextView extends TextView {
    public CompatTextView(Context context) {
        // Plain TextView, without AppCompat's tint helpers.
        super(context);
    }
}
