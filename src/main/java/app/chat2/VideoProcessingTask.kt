/*
 * Extracts compressed frames from one video through VideoProcessingFlow and publishes a fresh copy
 * of the frames so far after each one. It then sets the video state to COMPLETED, or to ERROR on
 * failure.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import android.util.Log
import app.media.VideoProcessingFlow
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.ProcessingState
import com.lee.composeease.ui.mediahandler.CompressedImageInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.flow

class VideoProcessingTask(
    private val appContext: Context,
    private val videoUri: Uri,
    private val outputDirectory: String,
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        try {
            val frames = mutableListOf<CompressedImageInfo>()

            // VideoProcessingFlow is the body of the flow builder, so frames are produced during
            // collection, in the order it emits them.
            flow(
                VideoProcessingFlow(
                    appContext,
                    videoUri
                )
            ).collect { videoFrame ->
                frames.add(videoFrame)
                // 实时更新UI
                viewModel.videoResults.value = frames.toList()
            }

            viewModel.videoProcessingState.value = ProcessingState.COMPLETED
            Log.d("MediaProcessing", "Video processing completed with ${frames.size} frames")

        } catch (e: Exception) {
            // Cancellation is rethrown so cancelling the job is not reported as ERROR.
            if (e is CancellationException) throw e
            Log.e("MediaProcessing", "Error processing video", e)
            viewModel.videoProcessingState.value = ProcessingState.ERROR
        }
    }
}
