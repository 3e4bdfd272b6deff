package ua;

// Stand-in for the ML Kit wrapper's error relay (minified ua.d_2).
public class d_2 implements a_2 {
    public d_2(a_2 onError, int kind) {
    }

    @Override
    public void i(Object value) {
    }
}
