package s;

// Stand-in for CameraX's Camera2CameraImpl (minified s.n_2): y its state registry, t() its update.
public class n_2 {
    public k_2 y;

    public void t() {
    }
}
