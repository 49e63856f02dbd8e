package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.shaderrippleeffect.ShaderRippleEffect

class ShaderRippleContent(
	private val modifier: Modifier,
	private val amplitude: Float,
	private val frequency: Float,
	private val speed: Float,
	private val decay: Float,
	private val duration: Float,
	private val agslSource: String,
	private val content: @Composable () -> Unit,
	private val changedFlags: Int,
	private val defaultMask: Int
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		// Arguments go positionally, so the field order must match ShaderRippleEffect's, with
		// duration between decay and agslSource.
		ShaderRippleEffect(modifier, amplitude, frequency, speed, decay, duration, agslSource, content)
	}
}
