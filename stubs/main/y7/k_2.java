package y7;

// Stand-in for a callback under the minified name y7.k_2: a receives a value.
public interface k_2 {
    void a(l_2 value);
}
