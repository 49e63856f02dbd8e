/*
 * Uploads a chat message's picked media to object storage and reports the resulting URLs for that
 * message. Images are uploaded as picked. For video, only the first Uri is compressed and the
 * compressed file is uploaded instead, falling back to the original list when compression gives no
 * result or no Uri. Each upload result goes to UploadResultCollector, which carries the
 * compression result into the URL update.
 */
package app.chat2

import android.net.Uri
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.chat.UpdateMsgRepository
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.mediahandler.VideoCompressionConfig
import com.lee.composeease.ui.mediahandler.VideoCompressionResult
import com.lee.composeease.ui.oss.uploadBatchFlow
import kotlin.jvm.internal.Ref

object ChatMediaUploader {
    suspend fun upload(
        sessionId: String,
        files: List<Uri>,
        isImage: Boolean,
        outputDir: String,
        clientMessageId: String
    ) {

        // Uploads go under a per-user, per-session folder ending in a slash.
        val folder = "${UserManager.userIdOrEmpty()}/$sessionId/"
        // Stays null for images; on the video path it holds the compression result, with filePath
        // set to its Uri path.
        val compressionResult = Ref.ObjectRef<VideoCompressionResult?>()
        val uploadFiles = if (isImage) {
            files
        } else {
            // files.first() throws on an empty list, so video uploads need at least one Uri.
            UpdateMsgRepository.compressVideo(files.first(), outputDir, VideoCompressionConfig())
                .also { result -> compressionResult.element = result?.also { it.filePath = it.uri?.path } }
                ?.let { result -> result.uri?.let { mutableListOf(it) } ?: files }
                ?: files
        }

        uploadFiles.uploadBatchFlow(
            ChatApplication.getAppContext(),
            isImage,
            UpdateMsgRepository.ossRepository,
            folder
        ).collect(
            UploadResultCollector(
                isImage = isImage,
                sessionId = sessionId,
                messageId = clientMessageId,
                compressionResult = compressionResult
            )
        )
    }
}
