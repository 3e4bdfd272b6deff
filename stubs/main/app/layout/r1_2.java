package app.layout;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

// Stand-in for AndroidX Concurrent's CallbackToFutureAdapter (minified r1_2): a, a future for a resolver (already complete here).
public final class r1_2 {
    public static Future a(Object resolver) {
        return CompletableFuture.completedFuture(null);
    }
}
