package camera;

// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener, as TaggedWrapper names it.
public interface ImageListener {
}
