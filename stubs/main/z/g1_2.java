package z;

// Stand-in for a CameraX image under the minified name z.g1_2.
public class g1_2 {
}
