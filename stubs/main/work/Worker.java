package work;

import java.util.concurrent.Executor;

// Stand-in for a worker with its own executor.
public class Worker {
    public Executor executor() {
        return null;
    }
}
