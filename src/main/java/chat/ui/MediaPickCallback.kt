/*
 * Handles a picker result for the chat screen: type 0 treats it as a list of image Uris, selects
 * them and compresses them; any other type treats it as one video Uri, selects it with the video
 * flag and compresses it.
 */
package chat.ui

import android.net.Uri
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.chat.fragment.ChatFragment

class MediaPickCallback(val fragment: ChatFragment, private val type: Int) :
    Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (type) {
            0 -> {
                fragment.viewModel.selectMedia(result as List<Uri>, false)
                // Compresses the view model's selection state read after selectMedia, not the raw
                // result.
                fragment.viewModel.compressImages(
                    ChatApplication.getAppContext(),
                    fragment.viewModel.selectedMediaUrisState.value,
                    fragment.outputDir
                )
            }

            else -> {
                fragment.viewModel.selectMedia(mutableListOf(result as Uri), true)
                fragment.viewModel.compressVideo(
                    ChatApplication.getAppContext(),
                    result as Uri,
                    fragment.outputDir
                )
            }

        }
    }
}
