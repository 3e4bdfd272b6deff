package completion;

// Stand-in for Guava's FutureCallback.
public interface CompletionCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
