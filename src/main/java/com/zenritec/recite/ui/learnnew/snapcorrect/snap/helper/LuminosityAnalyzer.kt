/*
 * CameraX image analyzer that logs the average brightness of frames at a throttled rate and closes
 * every frame it receives.
 */
package com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import java.util.concurrent.TimeUnit

/**
 * 图像亮度
 */
class LuminosityAnalyzer : ImageAnalysis.Analyzer {

    /**
     * 最后分析时间
     */
    private var lastAnalyzedTimestamp = 0L

    override fun analyze(image: ImageProxy) {
        val currentTime = System.currentTimeMillis()
        // Measures at most once per second: the average of the Y (luminance) plane, 0..255.
        if (currentTime - lastAnalyzedTimestamp >= TimeUnit.SECONDS.toMillis(1)) {
            // rewind makes the read start from the beginning of the plane buffer.
            val buffer = image.planes[0].buffer
            buffer.rewind()
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            // Masking with 0xFF maps signed bytes to 0..255; for example, byte -1 becomes 255.
            val luma = data.map { it.toInt() and 0xFF }.average()
            Log.e("CameraXDemo", "Average luminosity: $luma")

        lastAnalyzedTimestamp = currentTime
        }
        // Each frame is closed, whether measured or skipped, so CameraX can deliver the next one.
        image.close()
    }
}
