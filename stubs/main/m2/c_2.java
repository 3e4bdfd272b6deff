package m2;

// Stand-in for CameraX's dynamic-range profiles holder (minified m2.c_2): J builds one, V its profiles.
public class c_2 {
    public Object V;

    public c_2() {
    }

    public c_2(int kind) {
    }

    public static c_2 J(t.j characteristics) {
        return new c_2();
    }
}
