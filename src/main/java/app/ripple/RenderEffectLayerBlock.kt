package app.ripple

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RenderEffect

/**
 * > Description:RenderEffect layer block
 */
class RenderEffectLayerBlock(
	private val renderEffect: RenderEffect,
	private val variant: Int
) : (GraphicsLayerScope) -> Unit {

	/**
	 * Called with the layer's scope and assigns the stored effect to that layer.
	 */
	override fun invoke(scope: GraphicsLayerScope) {
		// Every variant applies the same render effect
		scope.renderEffect = renderEffect
	}
}
