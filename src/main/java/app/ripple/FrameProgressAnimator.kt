package app.ripple

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.android.awaitFrame

/**
 * 每帧推进 [progress]，直到 [totalDurationSeconds] 结束。
 */
class FrameProgressAnimator(
    private val totalDurationSeconds: Float,
    private val progress: MutableFloatState
) {
    suspend fun run() {
        // Reset before waiting for a frame, so observers see 0 from the start, including on a
        // repeated run.
        progress.floatValue = 0f

        // The first frame's timestamp becomes the origin that every later frame is measured
        // against.
        val startNanos = withFrameNanos { it }

        while (true) {
            val nowNanos = withFrameNanos { it }
            // Progress holds raw seconds, not a 0 to 1 fraction, and is not clamped. With a total
            // of 1.0, a frame at 1.016 s stores 1.016 and ends the loop.
            val elapsedSeconds = (nowNanos - startNanos) / 1e9f
            progress.floatValue = elapsedSeconds

            if (progress.floatValue >= totalDurationSeconds) break
            awaitFrame()
        }
    }
}
