package app.camera.analysis

import android.graphics.Matrix
import android.graphics.Rect
import android.util.Log

import androidx.camera.core.ImageProxy
import androidx.camera.core.SettableImageProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.OperationCanceledException

import app.camera.analyzers.AnalyzerWrapper

import com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper.LuminosityAnalyzer

import java.util.concurrent.TimeUnit

class LuminosityAnalysisTask(
    val analyzer: androidx.camera.core.i_2,
    val rawImage: ImageProxy,
    val matrix: Matrix,
    val image: ImageProxy,
    val cropRect: Rect,
    val holder: AnalyzerWrapper,
    val completer: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Void?>

) : Runnable {
    override fun run() {

        // When this flag is false, the future fails with a cancellation and no frame is analysed.
        if (!analyzer.s) {
            completer.setException(OperationCanceledException("ImageAnalysis is detached"))
            return
        }
        val imageInfo2 = AnalyzedImageInfo(
            rawImage.imageInfo.tagBundle,
            rawImage.imageInfo.timestamp,
            if (analyzer.e) 0 else analyzer.b,
            matrix
        )

        val croppedImage = SettableImageProxy(
            image,
            null,
            imageInfo2
        )
        // An empty rect leaves the proxy's default crop in place.
        if (!cropRect.isEmpty) {
            croppedImage.setCropRect(cropRect)
        }


        val analyzer1 = holder.analyzer as LuminosityAnalyzer
        val currentTime = System.currentTimeMillis()
        // Measures at most once per second; frames in between are skipped but still complete the
        // future.
        if (currentTime - analyzer1.lastAnalyzedTimestamp >= TimeUnit.SECONDS.toMillis(1)) {

            // Since format in ImageAnalysis is YUV, image.planes[0]
            // 包含提供亮度信息的Y平面
            val buffer = croppedImage.b.planes[0].buffer

            // Rewind the buffer to zero
            buffer.rewind()

            // Create a byte array the size of the buffer
            val data = ByteArray(buffer.remaining())

            // Copy the buffer into a byte array
            buffer[data]

            // Bytes are signed, so masking maps -1 to 255; the average therefore lies in 0..255.
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            Log.e("CameraXDemo", "Average luminosity: $luma")

            analyzer1.lastAnalyzedTimestamp = currentTime
        }


        // Reached on every path past the detach check, including throttled frames, so the future
        // always completes here.
        completer.set(null)


    }
}
