package menu;

import android.view.View;

// Stand-in for the accessibility dismiss command of Material's SwipeDismissBehavior, under the name TaggedWrapper gives it.
public interface MenuModelCallback {
    boolean dismiss(View view);
}
