package app.ripple

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * > Description:手势变更处理程序发生点击手势
 */
internal suspend fun recordTaps(
	scope: PointerInputScope,
	centerState: MutableState<Offset>,
	countState: MutableIntState
) {
	// Suspends while this pointer scope handles taps: each tap stores its position and counts once.
	scope.detectTapGestures(
		onTap = { centerState.value = it; countState.intValue++ },
	)
}
