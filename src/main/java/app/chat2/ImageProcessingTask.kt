/*
 * Compresses image URIs concurrently and publishes the growing result list to the view model as
 * each result arrives. It then sets the image state to COMPLETED, or to ERROR on failure.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import android.util.Log
import app.media.ImageUriFlowLambda
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.ProcessingState
import com.lee.composeease.ui.mediahandler.CompressedImageInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge

class ImageProcessingTask(
    private val appContext: Context,
    private val uris: List<Uri>,
    private val outputDirectory: String,
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        try {
            val images = mutableListOf<CompressedImageInfo?>()

            // Up to three URIs run at once, so results arrive in completion order. Null results
            // stay in images but are filtered out before publishing, so the logged count can
            // exceed what the UI shows.
            uris.asFlow()
                .flatMapMerge(3, ImageUriFlowLambda(appContext, outputDirectory))
                .collect { imageInfo ->
                    images.add(imageInfo)
                    // 实时更新UI
                    viewModel.imageResults.value = images.filterNotNull().toList()
                }

            viewModel.imageProcessingState.value = ProcessingState.COMPLETED
            Log.d("MediaProcessing", "Image processing completed with ${images.size} images")

        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels instead of being reported as
            // ERROR.
            if (e is CancellationException) throw e
            Log.e("MediaProcessing", "Error processing images", e)
            viewModel.imageProcessingState.value = ProcessingState.ERROR
        }
    }
}
