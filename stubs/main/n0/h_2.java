package n0;

// Stand-in for a CameraX task under the minified name n0.h_2: run.
public class h_2 {
    public void run() {
    }
}
