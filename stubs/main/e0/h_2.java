package e0;

// Stand-in for CameraX's RequestMonitor (minified e0.h_2): b its list of pending requests.
public class h_2 {
    public Object b;
}
