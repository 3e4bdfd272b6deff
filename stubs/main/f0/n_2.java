package f0;

// Stand-in for CameraX's camera-state callback (minified f0.n_2).
public class n_2 {
}
