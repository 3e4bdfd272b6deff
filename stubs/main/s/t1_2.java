package s;

// Stand-in for a CameraX task under the minified name s.t1_2.
public class t1_2 implements Runnable {
    public t1_2(int kind, Object owner, Object value) {
    }

    @Override
    public void run() {
    }
}
