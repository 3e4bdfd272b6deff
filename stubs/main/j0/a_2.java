package j0;

import s.s1_2;

// Stand-in for CameraX's ImmutableZoomState (minified j0.a_2): a its ratio, e a snapshot of a state.
public class a_2 {
    public float a;

    public static a_2 e(s1_2 state) {
        return new a_2();
    }
}
