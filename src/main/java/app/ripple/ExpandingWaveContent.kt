/*
 * Holds a tap center, tap count, wave parameters and content, and replays them into
 * ExpandingWaveEffect when invoked.
 */
package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import com.example.shaderrippleeffect.ExpandingWaveEffect
import com.example.shaderrippleeffect.data.WaveEffectParams

/**
 * All fields are immutable, so a new tap needs a new instance.
 */
class ExpandingWaveContent(
	private val center: Offset,
	private val tapCount: Int,
	private val params: WaveEffectParams,
	private val content: @Composable () -> Unit,
	val args: Int,
) : @Composable () -> Unit {

	@Composable
	override fun invoke() {
		ExpandingWaveEffect(center, tapCount, params, content)
	}
}
