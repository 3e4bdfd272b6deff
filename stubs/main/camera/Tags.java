package camera;

// Stand-in for CameraX's TagBundle: none, the empty bundle.
public final class Tags {
    public static final Tags none = new Tags();
}
