package remote;

import android.os.Binder;

import tasks.ResultSource;

// Stand-in for a Play services result callback binder.
public class ResultBinder extends Binder {
    public ResultBinder(ResultSource source, int kind) {
    }
}
