package ba;

// Stand-in for zxing's BitMatrix (minified ba.b_2): U width, V height, b(x, y) a bit.
public class b_2 {
    public int U;
    public int V;

    public boolean b(int x, int y) {
        return false;
    }
}
