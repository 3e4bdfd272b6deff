package y4;

// Stand-in for AndroidX Core's ContentInfoCompat (minified y4.h_2).
public class h_2 {
    public h_2(f_2 compat) {
    }
}
