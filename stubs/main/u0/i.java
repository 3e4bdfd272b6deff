package u0;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import f0.c0_2;

import java.util.concurrent.atomic.AtomicReference;

import z.m1_2;

// Stand-in for CameraX's PreviewView (minified u0.i): U its mode, V its implementation, W its screen-flash view,
// a0 its transform, c0 its stream state, d0 its active observer, e0 its transform, f0 its camera info.
public class i extends FrameLayout {
    public f_2 U;
    public j V;
    public View W;
    public Object a0;
    public Object c0;
    public final AtomicReference d0 = new AtomicReference();
    public k_2 e0;
    public c0_2.Info f0;

    public i(Context context) {
        super(context);
    }

    public static boolean b(m1_2 request, f_2 mode) {
        return false;
    }
}
