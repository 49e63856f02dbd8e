/*
 * Receives each result of a batch upload and, once the batch is complete, sends the uploaded URLs
 * to the server for one chat message.
 */
package app.chat2

import android.util.Log
import com.lee.composeease.ui.chat.UpdateMsgRepository
import com.lee.composeease.ui.chat.entity.SessionUpdateUrlRequest
import com.lee.composeease.ui.mediahandler.VideoCompressionResult
import com.lee.composeease.ui.oss.UploadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class UploadResultCollector(
    private val isImage: Boolean,
    private val sessionId: String,
    private val messageId: String,
    private val compressionResult: Ref.ObjectRef<VideoCompressionResult?>
) : FlowCollector<UploadResult> {
    override suspend fun emit(value: UploadResult) {
        // Progress and any other non-Complete results are ignored.
        if (value !is UploadResult.Complete) return
        val urls = value.result.responses.map { it.url.also { url -> Log.d("===", url) } }
        val request = SessionUpdateUrlRequest(sessionId, messageId, urls, compressionResult.element)
        // Launched on UpdateMsgRepository's scope rather than awaited, so emit returns without
        // waiting for the server update.
        UpdateMsgRepository.launch(Dispatchers.IO) {
            MessageUrlUpdater.update(request, isImage)
        }
    }
}
