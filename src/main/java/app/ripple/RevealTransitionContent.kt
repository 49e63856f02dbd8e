package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.example.shaderrippleeffect.RevealContentTransition
import com.example.shaderrippleeffect.data.RevealTransitionParams

class RevealTransitionContent(
	private val center: Offset,
	private val tapCount: Int,
	private val params: RevealTransitionParams,
	private val firstContent: @Composable () -> Unit,
	private val secondContent: @Composable () -> Unit,
	val args: Int,
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// Both composables pass in stored order, so swapping firstContent and secondContent swaps the two
		// contents.
		RevealContentTransition(center, tapCount, params, firstContent, secondContent)
	}
}

// The wave's content: the reveal transition, centred on the last tap and restarted by each one.
@Composable
internal fun revealWaveContent(
	params: RevealTransitionParams,
	firstContent: @Composable () -> Unit,
	secondContent: @Composable () -> Unit,
	center: MutableState<Offset>,
	tapCount: MutableIntState
) = RevealTransitionContent(center.value, tapCount.intValue, params, firstContent, secondContent, 0)()
