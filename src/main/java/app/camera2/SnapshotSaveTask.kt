/*
 * Produces a cropped JPEG copy of a captured image and publishes its location through the view
 * model's mediaLiveData.
 */
package app.camera2

import android.graphics.Bitmap
import android.net.Uri
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.camera.CameraViewModel
import com.lee.composeease.ui.mediahandler.decodeCroppedBitmap
import com.lee.kt.leeutils.extensions.saveBytesToFile
import java.io.ByteArrayOutputStream

class SnapshotSaveTask(
    private val sourceUri: Uri,
    private val targetWidth: Int,
    private val targetHeight: Int,
    private val outDir: String,
    private val viewModel: CameraViewModel,
) {
    fun save() {
        val context = ChatApplication.appContext
        // Any failure here is caught and the original sourceUri is posted instead. This includes a
        // null decode reaching the !! on bytes.
        val fileUri = try {
            val fileName = "${System.currentTimeMillis()}.jpg"
            val bytes = decodeCroppedBitmap(context, sourceUri, targetWidth, targetHeight)?.let { bitmap ->
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.toByteArray()
            }
            context.saveBytesToFile(outDir, fileName, bytes!!, false)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // postValue lets save run off the main thread; observers receive the value later on the
        // main thread.
        viewModel.mediaLiveData.postValue(fileUri?:sourceUri)
    }
}
