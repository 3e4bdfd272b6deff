package x6;

// Stand-in for Google datatransport's metadata pair (minified x6.f_2).
public class f_2 {
    public f_2(String key, String value) {
    }
}
