package com.lee.composeease.ui.utils

import android.util.Log
import androidx.annotation.Keep

@Keep
internal object OpenCVLoader {
    /**
     * Runs once, on first access of the object; a load failure is only logged.
     */
    init {
        try {
            // 通过System.loadLibrary加载so (on this host: the Linux build that org.openpnp:opencv carries)
            nu.pattern.OpenCV.loadLocally()
        } catch (e: UnsatisfiedLinkError) {
            Log.e("OpenCVLoader", "无法加载 OpenCV 库", e)
        }
    }

    /**
     * Calling this only forces the init block to run.
     */
    fun initializeOpenCV() {}
}
