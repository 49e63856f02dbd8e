// Stand-in for OpenCV's Android helper org.opencv.android.Utils, whose natives exist for Android only
// (the served org.openpnp:opencv build has the rest of OpenCV with Linux natives): converts between
// ARGB_8888 bitmaps and RGBA Mats through the bitmap's pixels, as the Android helper does.
package org.opencv.android

import android.graphics.Bitmap
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

object Utils {
    /** Fills [mat] with the bitmap's pixels as a CV_8UC4 RGBA image. */
    @JvmStatic
    fun bitmapToMat(bitmap: Bitmap, mat: Mat) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels gives colours without premultiplied alpha, whereas the Android helper copies
        // premultiplied bytes, so translucent pixels differ.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val bytes = ByteArray(pixels.size * 4)
        pixels.forEachIndexed { i, p ->
            bytes[4 * i] = (p shr 16).toByte()
            bytes[4 * i + 1] = (p shr 8).toByte()
            bytes[4 * i + 2] = p.toByte()
            bytes[4 * i + 3] = (p ushr 24).toByte()
        }
        mat.create(bitmap.height, bitmap.width, CvType.CV_8UC4)
        mat.put(0, 0, bytes)
    }

    /** Writes a CV_8UC1 (grey), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat into a bitmap of the same size. */
    @JvmStatic
    fun matToBitmap(mat: Mat, bitmap: Bitmap) {
        val rgba = Mat()
        when (mat.channels()) {
            1 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA)
            3 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA)
            else -> mat.copyTo(rgba)
        }
        val bytes = ByteArray(rgba.total().toInt() * 4)
        rgba.get(0, 0, bytes)
        rgba.release()
        val pixels = IntArray(bytes.size / 4) { i ->
            (bytes[4 * i + 3].toInt() and 0xff shl 24) or (bytes[4 * i].toInt() and 0xff shl 16) or
                (bytes[4 * i + 1].toInt() and 0xff shl 8) or (bytes[4 * i + 2].toInt() and 0xff)
        }
        // A smaller Mat fills only the bitmap's top-left here, whereas the Android helper rejects
        // any size mismatch.
        bitmap.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows())
    }
}
