package app.layout;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/** Makes a future for a resolver; here one already complete. */
public final class r1_2 {
    public static Future a(Object resolver) {
        return CompletableFuture.completedFuture(null);
    }
}
