package app.layout;

// Stand-in for EmojiCompat's metadata loader callback (minified hc_2): a, told the failure.
public interface hc_2 {
    void a(Throwable t);
}
