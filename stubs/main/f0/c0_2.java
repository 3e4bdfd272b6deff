package f0;

import android.graphics.Rect;

import java.util.concurrent.Executor;

// Stand-in for CameraX's CameraInternal (minified f0.c0_2): o its camera info, b its camera state.
public class c0_2 {
    public Info o() {
        return null;
    }

    public State b() {
        return null;
    }

    // Stand-in for CameraX's CameraInfoInternal: p its sensor rect.
    public static class Info {
        public Rect p() {
            return null;
        }
    }

    // Stand-in for CameraX's camera state observable: k adds an observer.
    public static class State {
        public void k(Executor executor, Object observer) {
        }
    }
}
