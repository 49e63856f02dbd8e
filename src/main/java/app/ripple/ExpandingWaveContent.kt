package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import com.example.shaderrippleeffect.ExpandingWaveEffect
import com.example.shaderrippleeffect.data.WaveEffectParams

class ExpandingWaveContent(
	private val params1: Offset,
	private val params2: Int,
	private val params3: WaveEffectParams,
	private val params4: @Composable () -> Unit,
	val args: Int,
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// Stored values go in constructor order, matching ExpandingWaveEffect's positional
		// parameters.
		ExpandingWaveEffect(params1, params2, params3, params4)
	}
}
