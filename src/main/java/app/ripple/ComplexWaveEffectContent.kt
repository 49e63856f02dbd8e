/*
 * Packs the arguments for ComplexWaveEffect into a composable lambda object, so that invoking it
 * later draws that effect around the stored content.
 */
package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.shaderrippleeffect.ComplexWaveEffect

/**
 * > Description:Re-invokes ComplexWaveEffect with the captured arguments
 */
class ComplexWaveEffectContent(
	private val modifier: Modifier,
	private val amplitude: Float,
	private val frequency: Float,
	private val speed: Float,
	private val decay: Float,
	private val agslSource: String,
	private val content: @Composable () -> Unit,
	private val changedFlags: Int,
	private val defaultMask: Int
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// Arguments go positionally, so reordering the four Float fields silently changes which
		// effect parameter receives each value.
		ComplexWaveEffect(modifier, amplitude, frequency, speed, decay, agslSource, content)
	}
}
