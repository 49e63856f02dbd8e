/*
 * Routes four composable calls through one lambda object. The type code picks RevealShaderEffect,
 * MessageItem, LoadImage or HazeDialog, and the four untyped slots are cast back to that call's
 * parameter types.
 */
package app.ripple

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.window.DialogProperties
import com.example.shaderrippleeffect.RevealShaderEffect
import com.example.shaderrippleeffect.data.RevealTransitionParams
import com.example.shaderrippleeffect.data.WaveEffectParams
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ImageSource
import com.lee.composeease.ui.chat.fragment.LoadImage
import com.lee.composeease.ui.chat.fragment.MessageItem
import dev.chrisbanes.haze.HazeDialog
import dev.chrisbanes.haze.HazeState

/**
 * Slots are stored as Any?, so a type code that does not match its slot values fails only when
 * invoke runs, with a cast exception.
 */
class MultiContentLambda(
	private val param1: Any?,
	private val param2: Any?,
	private val param3: Any?,
	private val param4: Any?,
	private val value: Int,
	private val arg: Int,
	private val type: Int
) : @Composable () -> Unit {
	// The dialog content is kept in the third slot and the dialog properties in the fourth
	constructor(
		param1: HazeState,
		param2: () -> Unit,
		param3: DialogProperties,
		param4: @Composable () -> Unit,
		value: Int,
		arg: Int
	) : this(param1, param2, param4, param3, value, arg, 3)

	@Composable
	override fun invoke() {
		// Any type other than 0, 1 or 2 takes the dialog branch, not only 3.
		when (type) {
			0 -> RevealShaderEffect(
				param1 as WaveEffectParams,
				param2 as RevealTransitionParams,
				param3 as @Composable () -> Unit,
				param4 as @Composable () -> Unit,
			)

			// MessageItem reads slots 1, 2 and 4.
			1 -> MessageItem(
				param1 as ChatMessage,
				param2 as MainViewModel,
				param4 as () -> Unit,
			)

			// A null param2 passes as a null String, while the other three casts throw on null.
			2 -> LoadImage(
				param1 as ImageSource,
				param2 as String?,
				param3 as Modifier,
				param4 as ContentScale,
			)

			else -> {
				// Reading slot 4 before slot 3 undoes the secondary constructor's swap.
				HazeDialog(
					param1 as HazeState,
					param2 as () -> Unit,
					param4 as DialogProperties,
					param3 as @Composable () -> Unit
				)
			}
		}
	}
}
