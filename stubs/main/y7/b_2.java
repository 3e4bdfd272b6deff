package y7;

// Stand-in for Play services' OnCanceledListener (minified y7.b_2).
public interface b_2 {
    void b();
}
