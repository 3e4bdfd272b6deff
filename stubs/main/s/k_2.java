package s;

// Stand-in for CameraX's camera-state registry (minified s.k_2): b the callback set, c the executor map.
public class k_2 {
    public Object b;
    public Object c;
}
