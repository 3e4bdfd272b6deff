package ua;

// Stand-in for the ML Kit wrapper's success relay (minified ua.c_2).
public class c_2 implements a_2 {
    public c_2(Object owner, a_2 onSuccess) {
    }

    @Override
    public void i(Object value) {
    }
}
