/* Stand-in for AndroidX Core's SoftwareKeyboardControllerCompat (minified y4.f_2): the view the keyboard serves;
 * MultiHolder also makes one from a kind or a ContentInfo, and reads V. */
package y4;

import android.view.View;

public final class f_2 {
    public final View view;

    public f_2(View view) {
        this.view = view;
    }

    public Object V;

    public f_2(int kind) {
        this.view = null;
    }

    public f_2(android.view.ContentInfo info) {
        this.view = null;
    }
}
