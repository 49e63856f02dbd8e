/*
 * Receives a camera snapshot through the global callback and passes it to the chat view model: an
 * image becomes a one-item selection whose selection state is then compressed, a video is selected
 * with the video flag and compressed directly from its Uri, and NONE does nothing.
 */
package chat.ui

import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.camera.MediaShotType
import com.lee.composeease.ui.camera.SnapShotMedia
import com.lee.composeease.ui.chat.fragment.ChatFragment
import com.lee.kt.leeutils.globalcallback.IGlobalCallback

class ShotCallback(val chatFragment: ChatFragment) : IGlobalCallback<SnapShotMedia> {
    override fun onSnapShotTaken(media: SnapShotMedia) {
        when (media.type) {
            MediaShotType.IMAGE -> {
                chatFragment.viewModel.selectMedia(mutableListOf(media.uri), false)
                chatFragment.viewModel.compressImages(
                    ChatApplication.getAppContext(),
                    chatFragment.viewModel.selectedMediaUrisState.value,
                    chatFragment.outputDir
                )
            }

            MediaShotType.VIDEO -> {
                chatFragment.viewModel.selectMedia(mutableListOf(media.uri), true)
                chatFragment.viewModel.compressVideo(
                    ChatApplication.getAppContext(),
                    media.uri,
                    chatFragment.outputDir
                )
            }

            // No media was captured, so the current selection is left unchanged.
            MediaShotType.NONE -> {
            }
        }

    }
}
