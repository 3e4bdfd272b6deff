package z;

// Stand-in for CameraX's ImageProxy (minified z.w0_2); TaggedWrapper names it imaging.FrameImage.
public interface w0_2 extends imaging.FrameImage {
    void close();
}
