package futures;

import completion.ResultSink;

// Stand-in for CameraX's FutureChain: completer.
public class ChainedFuture {
    public ResultSink completer;
}
