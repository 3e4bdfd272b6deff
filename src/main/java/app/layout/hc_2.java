package app.layout;

/** Told when loading fails. */
public interface hc_2 {
    void a(Throwable t);
}
