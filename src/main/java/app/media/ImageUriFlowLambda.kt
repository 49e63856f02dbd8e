package app.media

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.lee.composeease.ui.mediahandler.CompressedImageInfo
import com.lee.composeease.ui.mediahandler.compressBitmap
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The longer side of a picture is brought down to this before it is compressed. */
private const val MAX_SIDE = 1920

/**
 * Compresses one picked picture for sending: a JPEG of at most about 1 MB is written to
 * [outputDirectory] and also returned as Base64. A picture that can't be read gives null.
 */
internal class ImageUriFlowLambda(
    private val context: Context,
    private val outputDirectory: String,
) : suspend (Uri) -> Flow<CompressedImageInfo?> {
    override suspend fun invoke(uri: Uri): Flow<CompressedImageInfo?> = flow {
        emit(runCatching { compress(uri) }.getOrNull())
    }.flowOn(Dispatchers.IO)

    private fun compress(uri: Uri): CompressedImageInfo? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        val bytes = bitmap.compressBitmap(100).byteArray
        val file = File(outputDirectory, "${UUID.randomUUID()}.jpg")
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return CompressedImageInfo(uri, Uri.fromFile(file), Base64.encodeToString(bytes, Base64.NO_WRAP))
    }
}
