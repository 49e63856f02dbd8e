package app.ripple

import androidx.compose.runtime.Composable
import com.example.shaderrippleeffect.RevealContentTransition
import com.example.shaderrippleeffect.data.RevealTransitionParams

class RevealTransitionContent(
	private val params1: Long,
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
