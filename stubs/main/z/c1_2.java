package z;

// Stand-in for CameraX's Preview.SurfaceProvider (minified z.c1_2).
public interface c1_2 {
    void d(m1_2 request);
}
