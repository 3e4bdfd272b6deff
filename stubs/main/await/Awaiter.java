package await;

// Stand-in for Kotlin coroutines' CancellableContinuation.
public interface Awaiter {
}
