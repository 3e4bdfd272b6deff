package s;

// Stand-in for CameraX's Camera2 capture session (minified s.c0_2): A0 its flag, F0 its state, K(boolean) its update.
public class c0_2 {
    public boolean A0;
    public int F0;

    public void K(boolean value) {
    }
}
