package ua;

// Stand-in for a Kotlin one-argument function under the minified name ua.a_2: i invokes it.
public interface a_2 {
    void i(Object value);
}
