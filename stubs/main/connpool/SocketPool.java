package connpool;

import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.internal.concurrent.TaskRunner;

// Stand-in for OkHttp's RealConnectionPool: its connections and its cleanup queue.
public class SocketPool {
    public final ConcurrentLinkedQueue connections = new ConcurrentLinkedQueue();
    public final CleanupQueue cleanupQueue = new CleanupQueue();

    public SocketPool(TaskRunner taskRunner) {
    }

    // Stand-in for OkHttp's TaskQueue.
    public static class CleanupQueue {
        public void cancelAll() {
        }
    }
}
