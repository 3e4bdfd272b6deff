package ta;

// Stand-in for zxing's ResultPoint (minified ta.c_2): a, b its x, y.
public class c_2 {
    public float a;
    public float b;
}
