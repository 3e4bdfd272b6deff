package s;

// Stand-in for CameraX's zoom state holder (minified s.s1_2): e sets the zoom ratio.
public class s1_2 {
    public void e(float ratio) {
    }
}
