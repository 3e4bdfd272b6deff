package compat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

// Stand-in for AndroidX Core's TextViewCompat OreoCallback: passes every call to the wrapped callback.
public class ActionModeCallbackWrapper implements ActionMode.Callback {
    private final ActionMode.Callback callback;

    /**
     * textView is ignored here, whereas AndroidX Core's callback uses it in onPrepareActionMode to
     * rebuild process-text menu items, which this one never adds.
     */
    public ActionModeCallbackWrapper(ActionMode.Callback callback, TextView textView) {
        this.callback = callback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }
}
