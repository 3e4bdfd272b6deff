package n8;

import android.view.View;

// Stand-in for a view task under the minified name n8.l_2 (shows the keyboard on a focused view).
public class l_2 implements Runnable {
    public l_2(View view, int kind) {
    }

    @Override
    public void run() {
    }
}
