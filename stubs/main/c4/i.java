package c4;

// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (minified c4.i): a set / setException.
public class i {
    public boolean a(Object value) {
        return true;
    }

    public boolean b(Throwable t) {
        return true;
    }
}
