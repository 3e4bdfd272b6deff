package f0;

// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener (minified f0.e1_2).
public interface e1_2 {
}
