package f0;

// Stand-in for CameraX's CameraControl.OperationCanceledException (minified f0.v0_2).
public class v0_2 extends Exception {
    public v0_2(String message) {
        super(message);
    }
}
