package app.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Base64
import com.lee.composeease.ui.mediahandler.CompressedImageInfo
import com.lee.composeease.ui.mediahandler.compressBitmap
import kotlinx.coroutines.flow.FlowCollector

/** At most this many frames, one a second, are read from a video. */
private const val MAX_FRAMES = 30

/**
 * Reads a frame a second from the picked video, keeps the key frames ([KeyFrameSelector]) and
 * emits each as a compressed JPEG in Base64, for the answer's vision stage.
 */
internal class VideoProcessingFlow(
    private val context: Context,
    private val videoUri: Uri,
) : suspend (FlowCollector<CompressedImageInfo>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CompressedImageInfo>) {
        val retriever = MediaMetadataRetriever()
        val frames = try {
            retriever.setDataSource(context, videoUri)
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val count = (durationMs / 1000 + 1).coerceAtMost(MAX_FRAMES.toLong())
            (0 until count).mapNotNull {
                retriever.getFrameAtTime(it * 1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            }
        } finally {
            retriever.release()
        }
        KeyFrameSelector(frames.map { it.copy(Bitmap.Config.ARGB_8888, false) }).select().forEach { frame ->
            val bytes = frame.compressBitmap(100).byteArray
            collector.emit(CompressedImageInfo(videoUri, null, Base64.encodeToString(bytes, Base64.NO_WRAP)))
        }
    }
}
