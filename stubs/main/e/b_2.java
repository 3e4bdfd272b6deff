package e;

// Stand-in for AndroidX's ActivityResultCallback (minified e.b_2): h takes the parsed result.
public interface b_2 {
    void h(Object value);
}
