package y0;

// Stand-in for a source under the minified name y0.o_2; MultiHolder uses it as a long-keyed map (b get, e put, f remove).
public class o_2 {
    public o_2(Object source) {
    }

    public o_2(int capacity) {
    }

    public Object b(long key) {
        return null;
    }

    public void e(long key, Object value) {
    }

    public void f(long key) {
    }
}
