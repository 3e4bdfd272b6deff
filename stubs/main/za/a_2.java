package za;

// Stand-in for a javax.inject Provider (minified za.a_2): get.
public class a_2 {
    public Object get() {
        return null;
    }
}
