package i0;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

// Stand-in for CameraX's FutureChain (minified i0.i): d wraps a future, a adds a listener.
public class i {
    public static i d(Future future) {
        return new i();
    }

    public void a(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
