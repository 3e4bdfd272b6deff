package barcode.session

// Stand-in for Compose's animation calls: copyVector (AnimationVector copy) and runSession (animate, which runs no frame here).

/** A new vector for the session's snapshot; ValueVector holds no values of its own. */
fun copyVector(vector: ValueVector): ValueVector = ValueVector()

/** Runs a session from state towards the request's target, calling back on each frame. */
fun runSession(state: SessionState, request: SessionRequest, durationMillis: Long, callback: FrameCallback) {
}
