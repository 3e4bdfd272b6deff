package y7;

// Stand-in for a value under the minified name y7.l_2 (Play services' task): j sets its result.
public class l_2 {
    public void j(Object result) {
    }
}
