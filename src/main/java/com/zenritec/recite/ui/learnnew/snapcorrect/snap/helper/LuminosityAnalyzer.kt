package com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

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

        lastAnalyzedTimestamp = currentTime
        // The frame must be closed on every call, or CameraX stops delivering further frames to
        // this analyzer.
        image.close()
    }
}
