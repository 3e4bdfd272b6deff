package f7;

// Stand-in for CameraX's ZoomControl (minified f7.n_2): a active, b camera, d state, f implementation.
public class n_2 {
    public boolean a;
    public Object b;
    public Object d;
    public Object f;

    public void c(j0.a_2 state) {
    }
}
