/*
 * Drives a float state from the frame clock, setting it each frame to a base value plus the
 * seconds elapsed since startNanos.
 */
package app.ripple

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos

/**
 * > Description:Frame-by-frame coroutine for continuous animation
 */
internal suspend fun runFrameClock(startNanos: Long, baseValue: Float, state: MutableFloatState): Unit {
	// Never exits by itself; only cancelling the calling coroutine stops it.
	while (true) {
		withFrameNanos { frameNanos ->
			val elapsedSeconds = (frameNanos - startNanos) / 1_000_000_000f
			// For example, base 2 at 1.5e9 ns past start gives 3.5.
			state.floatValue = baseValue + elapsedSeconds
		}
	}
}
