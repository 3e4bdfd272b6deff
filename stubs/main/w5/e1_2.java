package w5;

import android.view.View;

// Stand-in for RecyclerView's ViewBoundsCheck.Callback (minified w5.e1_2).
public interface e1_2 {
    View D(int index);

    int E();

    int G(View view);

    int o();

    int r(View view);
}
