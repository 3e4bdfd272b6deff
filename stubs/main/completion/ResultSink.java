package completion;

// Stand-in for AndroidX Concurrent's CallbackToFutureAdapter.Completer: set, setException.
public class ResultSink {
    public boolean set(Object value) {
        return false;
    }

    public boolean setException(Throwable error) {
        return false;
    }
}
