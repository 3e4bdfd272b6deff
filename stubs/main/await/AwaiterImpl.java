package await;

// Stand-in for Kotlin coroutines' CancellableContinuationImpl: resume.
public class AwaiterImpl implements Awaiter {
    public void resume(Object value) {
    }
}
