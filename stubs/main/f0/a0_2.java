package f0;

// Stand-in for a CameraX camera-info entry (minified f0.a0_2): f() its id, b() its live state.
public class a0_2 {
    public String f() {
        return null;
    }

    public androidx.lifecycle.a0_2 b() {
        return null;
    }
}
