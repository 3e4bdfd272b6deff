package m5;

// Stand-in for a state holder under the minified name m5.y_2: V its entry list.
public class y_2 {
    public Object V;

    public y_2() {
    }

    public y_2(app.scan.GaloisField field, int[] coefficients) {
    }
}
