/* Stand-in for AndroidX Core's WindowInsetsCompat (minified y4.q1_2) over the platform WindowInsets (API 30+): a its implementation, b CONSUMED. */
package y4;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class q1_2 {
    public static final q1_2 b = new q1_2(WindowInsets.CONSUMED);

    public final Impl a;

    public q1_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** getInsets: the insets of the types in an AndroidX type mask (bit i is the i-th type below). */
        public q4.b_2 g(int typeMask) {
            int[] types = {WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars(), WindowInsets.Type.captionBar(),
                WindowInsets.Type.ime(), WindowInsets.Type.systemGestures(), WindowInsets.Type.mandatorySystemGestures(),
                WindowInsets.Type.tappableElement(), WindowInsets.Type.displayCutout(), 0, WindowInsets.Type.systemOverlays()};
            int platformTypes = 0;
            for (int i = 0; i < types.length; i++) if ((typeMask & (1 << i)) != 0) platformTypes |= types[i];
            Insets i = insets.getInsets(platformTypes);
            return new q4.b_2(i.left, i.top, i.right, i.bottom);
        }
    }
}
