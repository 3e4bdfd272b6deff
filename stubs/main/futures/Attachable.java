package futures;

import completion.ResultSink;

// Stand-in for AndroidX Concurrent's CallbackToFutureAdapter.Resolver.
public interface Attachable {
    Object attach(ResultSink sink);
}
