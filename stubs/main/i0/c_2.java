package i0;

// Stand-in for CameraX's FutureCallback (minified i0.c_2): c on success, u on failure.
public interface c_2 {
    void c(Object result);

    void u(Throwable error);
}
