package f0;

import java.util.List;

// Stand-in for a CameraX listenable-future wrapper (minified f0.a_2): b is the callback it reports to.
public class a_2 {
    public Callback b;

    public interface Callback {
        void onError(Throwable t);

        void a(List result);
    }
}
