package w5;

import android.view.View;

// Stand-in for RecyclerView's LayoutManager (minified w5.h0_2): u child at, E / F paddings, n width.
public class h0_2 {
    public int n;

    public View u(int index) {
        return null;
    }

    public int E() {
        return 0;
    }

    public int F() {
        return 0;
    }
}
