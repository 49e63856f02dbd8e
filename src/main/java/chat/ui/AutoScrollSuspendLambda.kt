package chat.ui

import androidx.compose.foundation.ScrollState

class AutoScrollSuspendLambda(
    private val reverseLayout: Boolean,
    private val scrollState: ScrollState
) {
    /**
     * Suspends until the animation ends or the coroutine is cancelled. With reverseLayout true it
     * returns at once.
     */
    suspend operator fun invoke() {
        // Animate to the end of the content unless the flag is set
        if (!reverseLayout) {
            val targetPosition = scrollState.maxValue
            scrollState.animateScrollTo(targetPosition)
        }
    }
}
