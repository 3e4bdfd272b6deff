package compat;

// Stand-in for AndroidX WebKit's startup check that the WebView statics are loaded: ready.
public final class WebkitInit {
    public static boolean ready;
}
