package z;

// Stand-in for CameraX's DynamicRange (minified z.w_2): a its encoding, b its bit depth, b() fully specified.
public class w_2 {
    public int a;
    public int b;

    public boolean b() {
        return false;
    }
}
