package app.ripple

import androidx.compose.runtime.MutableFloatState
import com.example.shaderrippleeffect.data.WaveEffectParams
import kotlinx.coroutines.android.awaitFrame
import androidx.compose.runtime.withFrameNanos

/**
 * > Description:runWaveAnimation 执行波浪动画的协程函数
 */
internal suspend fun runWaveAnimation(
	triggerCount: Int,
	params: WaveEffectParams,
	progress: MutableFloatState
) {
	// A count of zero or below means no trigger has happened, so progress keeps its current value.
	if (triggerCount <= 0) return // Not triggered yet

	progress.floatValue = 0f // Reset progress
	// Get the start time of the animation frame for consistent timing
	var startTime = withFrameNanos { it }

	// Animate for a fixed duration of 3 seconds
	do {
		// Progress grows linearly with the elapsed time
		progress.floatValue = (withFrameNanos { it } - startTime) / 1_000_000_000f // Convert nanos to seconds

		// progress holds elapsed seconds, e.g. 1.5 after 1.5 s. The final value may slightly
		// exceed 3.
		if (progress.floatValue >= 3.0f) break // Animation duration reached

		awaitFrame()
	} while (true)


}
