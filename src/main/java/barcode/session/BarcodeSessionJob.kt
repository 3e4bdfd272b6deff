/*
 * Runs one session as a suspend function. It feeds arg through the holder's forward mapping into
 * the state vector, marks the session running with the request's target, and runs it on a
 * snapshot. Afterwards it resets the vector and frame time and clears running, both when the run
 * ends and when it is cancelled. The result is BoundReached when the frame callback raised its
 * flag, and Finished otherwise.
 */
package barcode.session

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

class BarcodeSessionJob(
    val holder: Session,
    val arg: Any?,
    val request: SessionRequest,
    val durationMillis: Long,
) : suspend () -> SessionResult {

    override suspend fun invoke(): SessionResult = try {
        @Suppress("UNCHECKED_CAST")
        holder.state.vector = (holder.mapping.forward as (Any?) -> Any?)(arg) as ValueVector
        holder.target.value = request.target
        holder.running.value = true
        val current = holder.state
        val snapshot = SessionState(
            current.type,
            current.valueState.value,
            copyVector(current.vector),
            current.frameTime,
            Long.MIN_VALUE,
            current.active,
        )
        // The flag starts false and is handed to FrameCallback. It is read only after runSession
        // returns, so a flag that was never set gives Finished.
        val boundReached = Ref.BooleanRef()
        runSession(snapshot, request, durationMillis, FrameCallback(holder, snapshot, boundReached, 0))
        val finalResult = when {
            boundReached.element -> EndReason.BoundReached
            else -> EndReason.Finished
        }
        val state = holder.state
        state.vector.reset()
        state.frameTime = Long.MIN_VALUE
        holder.running.value = false
        SessionResult(0, snapshot, finalResult)
    } catch (e: CancellationException) {
        // Reset the session state before passing the cancellation on.
        val state = holder.state
        state.vector.reset()
        state.frameTime = Long.MIN_VALUE
        holder.running.value = false
        throw e
    }
}
