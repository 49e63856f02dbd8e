/*
 * Copies whatever a Uri points to into a file in the app's cache directory and returns that file.
 * The file name comes from a display-name query (content scheme only), then from the last segment
 * of the Uri path. If neither yields a name, a random temp name is built with an extension from
 * the MIME type. The name is cut to its final component before the file is created, and the stream
 * is then copied in full. A Uri whose stream cannot be opened raises IllegalStateException.
 */
package oss.upload

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class CopyUriToCacheLambda(
    private val context: Context,
    private val uri: Uri
) {

    suspend operator fun invoke(): File {
        val contentResolver = context.contentResolver

        val scheme = uri.scheme

        val displayNameFromUri: String? = run {
            if (scheme == ContentResolver.SCHEME_CONTENT) {
                contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // A column that exists but holds null returns null here, which skips the
                        // path fallback and goes straight to a generated name.
                        if (nameIndex != -1) {
                            return@run cursor.getString(nameIndex) // 返回从 Cursor 获取的名字，可能为 null
                        }
                    }
                }
            }
            // 如果上面没有找到名字列 (例如不是 content scheme 或者 Cursor 查询失败)
            // 则尝试从 URI 的路径部分获取
            uri.path?.let { it.substring(it.lastIndexOf('/') + 1) }
        }

        val finalFileName = displayNameFromUri ?: run {
            // 如果没有名字，生成一个默认的临时文件名
            // 并尝试从 MIME 类型获取扩展名
            val mimeType = contentResolver.getType(uri)
            // For example, "image/png" maps to "png", giving "temp_<uuid>.png".
            val extension = mimeType?.let {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(it)
            } ?: "jpg" // 如果无法确定扩展名，则默认为 "jpg"
            "temp_${UUID.randomUUID()}.$extension"
        }

        // 只保留文件名部分，防止写到缓存目录之外
        val tempFile = File(context.cacheDir, File(finalFileName).name)

        // An existing cache file with the same name is truncated and overwritten; only a null
        // stream reaches the throw.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            FileOutputStream(tempFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        } ?: throw IllegalStateException("Could not open input stream for URI: $uri") // 处理输入流打开失败的情况

        return tempFile
    }

}
