package runtime;

// Stand-in for Compose's Recomposer.State.
public enum LoopState {
    ShuttingDown
}
