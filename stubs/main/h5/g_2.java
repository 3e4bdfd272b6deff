package h5;

// Stand-in for AndroidX EmojiCompat's Config (minified h5.g_2): b is its metadata loader.
public class g_2 {
    public Object b;
}
