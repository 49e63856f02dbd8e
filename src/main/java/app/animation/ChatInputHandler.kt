package app.animation

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RenderEffect
import com.lee.composeease.MainActivity
import com.lee.composeease.ui.chat.InputSelector
import com.lee.composeease.ui.chat.MediaInputType
import com.lee.composeease.ui.chat.MediaPreviewItem
import com.lee.composeease.ui.chat.entity.ChatSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * What first, second and third hold depends on kind. Each branch casts them to what it needs,
 * and a wrong pairing throws ClassCastException on invoke.
 */
class ChatInputHandler(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : Function1<Any, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any) {
        when (kind) {
            4 -> {
                    // PICTURE launches first and VIDEO launches second, each limited to one
                    // media type. CAMERA calls third, and any other selector does nothing.
                    when (input as InputSelector) {
                        InputSelector.PICTURE -> (first as ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>)
                            .launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        InputSelector.VIDEO -> (second as ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>).launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                        )
                        InputSelector.CAMERA -> (third as () -> Unit)()
                        else -> {}
                    }
                }
            3 -> {
                    val showOnLandscape = input as Boolean
                    // When true, the selector is reset to NONE and first is called before the flag
                    // is stored. When false, only the flag is stored.
                    if (showOnLandscape) {
                        (second as MutableState<InputSelector>).value = InputSelector.NONE
                        (first as () -> Unit)()
                    }
                    (third as MutableState<Boolean>).value = showOnLandscape
                }
            2 -> {
                input as LazyListScope

                // The list is read once per call. Items get its size and no key, so each item is
                // identified by its position.
                val mediaInputs = (first as State<List<*>>).value

                input.items(mediaInputs.size) { index ->
                    val uri = mediaInputs[index] as Uri
                    MediaPreviewItem(uri, (second as State<*>).value == MediaInputType.VIDEO) {
                        (third as (Uri) -> Unit)(uri)
                    }
                }
            }

                1 -> {
                    val graphicsLayer = input as GraphicsLayerScope
                    graphicsLayer.renderEffect = first as RenderEffect
                    // Alpha is 0 once the float reaches 3. For example, 2.9 gives 1 and 3.0 gives
                    // 0.
                    graphicsLayer.alpha =
                        if ((third as MutableFloatState).floatValue >= 3f) 0f else 1f
                }

                else -> {
                    val chatSession = input as ChatSession

                    val vm = MainActivity.getMainViewModel(first as MainActivity)

                    // The session is opened before the drawer close is launched, so this returns
                    // without waiting for the animation.
                    vm.openSession(chatSession)

                    val scope = second as CoroutineScope
                    scope.launch {
                        closeDrawerSuspend(third as DrawerState) }
                   }
        }
    }
}
