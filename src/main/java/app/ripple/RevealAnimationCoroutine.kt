package app.ripple

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.example.shaderrippleeffect.data.RevealTransitionParams
import kotlinx.coroutines.delay
import kotlinx.coroutines.android.awaitFrame

/**
 * > Description:runRevealAnimation 执行揭晓动画的协程函数
 */
internal suspend fun runRevealAnimation(
	triggerCount: Int,
	params: RevealTransitionParams,
	showSecondContent: MutableState<Boolean>,
	progress: MutableFloatState
) {
	if (triggerCount <= 0) return // Not triggered yet

	// Cancelling during this delay leaves both the toggle and progress unchanged.
	delay(200) // Short delay before transition starts

	// Toggle showSecondContent to trigger transition
	showSecondContent.value = !showSecondContent.value

	// Reset progress and start animation
	progress.floatValue = 0f
	var startTime = withFrameNanos { it }

	// Animate for 3 seconds
	do {
		// Elapsed seconds since the first frame. The loop ends on the first frame at or past 3 s.
		progress.floatValue = (withFrameNanos { it } - startTime) / 1_000_000_000f
		if (progress.floatValue >= 3.0f) break
		awaitFrame()
	} while (true)


}
