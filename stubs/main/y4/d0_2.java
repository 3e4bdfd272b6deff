/* Stand-in for AndroidX Core's ViewCompat.setOnApplyWindowInsetsListener (minified y4.d0_2.j) over the platform listener. */
package y4;

import android.view.View;

import java.util.function.BiFunction;

public final class d0_2 {
    public static void j(View view, BiFunction<View, q1_2, q1_2> listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.apply(v, new q1_2(insets)).a.insets);
    }
}
