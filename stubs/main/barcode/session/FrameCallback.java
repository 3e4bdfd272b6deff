package barcode.session;

import kotlin.jvm.internal.Ref;

// Stand-in for the per-frame block of Compose's Animatable.animateTo: holder, state, boundReached, kind.
public class FrameCallback {
    public final Session holder;
    public final SessionState state;
    public final Ref.BooleanRef boundReached;
    public final int kind;

    public FrameCallback(Session holder, SessionState state, Ref.BooleanRef boundReached, int kind) {
        this.holder = holder;
        this.state = state;
        this.boundReached = boundReached;
        this.kind = kind;
    }
}
