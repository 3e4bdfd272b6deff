package runtime;

import await.Awaiter;

// Stand-in for Compose's Recomposer: stateLock, state, closeCause, takeFrameAwaiter.
public class RecomposeLoop {
    public final Object stateLock = new Object();
    public final State state = new State();
    public Throwable closeCause;

    public Awaiter takeFrameAwaiter() {
        return null;
    }

    // Stand-in for Compose's state flow: value.
    public static class State {
        public LoopState value;
    }
}
