package y7;

// Stand-in for Play services' OnFailureListener (minified y7.e_2).
public interface e_2 {
    void f(Exception error);
}
