package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.example.shaderrippleeffect.RevealContentTransition
import com.example.shaderrippleeffect.data.RevealTransitionParams

class RevealTransitionContent(
	private val params1: Offset,
	private val params2: Int,
	private val params3: RevealTransitionParams,
	private val params4: @Composable () -> Unit,
	private val params5: @Composable () -> Unit,
	val args: Int,
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// Both composables pass in stored order, so swapping params4 and params5 swaps the two
		// contents.
		RevealContentTransition(params1, params2, params3, params4, params5)
	}
}

// The wave's content: the reveal transition, centred on the last tap and restarted by each one.
@Composable
internal fun revealWaveContent(
	params: RevealTransitionParams,
	firstContent: @Composable () -> Unit,
	secondContent: @Composable () -> Unit,
	center: MutableState<Offset>,
	startTime: MutableIntState
) = RevealTransitionContent(center.value, startTime.intValue, params, firstContent, secondContent, 0)()
