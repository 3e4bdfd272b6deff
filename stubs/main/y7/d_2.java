package y7;

// Stand-in for Play services' OnSuccessListener (minified y7.d_2).
public interface d_2 {
    void c(Object result);
}
