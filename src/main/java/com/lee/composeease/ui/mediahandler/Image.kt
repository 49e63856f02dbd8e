/*
 * Turns a content Uri into an upright bitmap cropped to a requested aspect ratio.
 * decodeCroppedBitmap decodes through an input stream, while readExifRotation opens its own
 * read-only descriptor on the same Uri and hands it to parseExifRotation, which turns the
 * orientation tag into degrees. Each step turns failure into a neutral value, a null bitmap or a
 * rotation of 0, instead of throwing.
 */
package com.lee.composeease.ui.mediahandler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.exifinterface.media.ExifInterface

import java.io.FileDescriptor
import java.io.IOException

/**
 * Decodes the full image, applies EXIF rotation, then centre-crops to the targetWidth:targetHeight
 * ratio without downscaling; any exception yields null.
 */
internal fun decodeCroppedBitmap(
    context: Context,
    imageUri: Uri,
    targetWidth: Int,
    targetHeight: Int
): Bitmap? {
    try {
        // A null stream returns null before anything is decoded.
        val inputStream = context.contentResolver.openInputStream(imageUri) ?: return null
        // use closes the stream on every exit; if decodeStream yields no bitmap, the first access
        // to it throws and the catch returns null.
        inputStream.use {
            // 直接解码原图
            val original = BitmapFactory.decodeStream(inputStream)
            
            // 处理EXIF方向
            val rotatedBitmap = readExifRotation(context, imageUri).let { degrees ->
                if (degrees != 0) {
                    val matrix = Matrix().apply {
                        // Positive degrees turn clockwise, so 90 makes a 4000x3000 photo 3000x4000
                        // before the crop.
                        postRotate(degrees.toFloat())
                    }
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true).also {
                        // createBitmap can return the same instance; recycle only when a new
                        // bitmap was made.
                        if (it != original) original.recycle()
                    }
                } else original
            }

            val originalWidth = rotatedBitmap.width
            val originalHeight = rotatedBitmap.height
            
            // 计算裁剪区域
            val targetRatio = targetWidth.toFloat() / targetHeight.toFloat()
            val originalRatio = originalWidth.toFloat() / originalHeight.toFloat()

            // With a 1:1 target, 4000x3000 keeps height 3000 and starts at x 500; 1000x2000 takes
            // the else branch and becomes 1000 tall, starting at y 500.
            return if (originalRatio > targetRatio) {
                // 原图更宽，保持高度，居中裁剪宽度
                val scaledWidth = (originalHeight * targetRatio).toInt()
                val xOffset = (originalWidth - scaledWidth) / 2
                Bitmap.createBitmap(rotatedBitmap, xOffset, 0, scaledWidth, originalHeight)
            } else {
                // 原图更高（或比例相同），保持宽度，居中裁剪高度
                val scaledHeight = (originalWidth / targetRatio).toInt()
                // A targetHeight of 0 makes targetRatio infinite and scaledHeight 0, which
                // createBitmap rejects, so the result is null.
                val yOffset = (originalHeight - scaledHeight) / 2
                Bitmap.createBitmap(rotatedBitmap, 0, yOffset, originalWidth, scaledHeight)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * Returns 0 when the descriptor cannot be opened or parsing throws; it never throws itself.
 */
internal fun readExifRotation(context: Context, uri: Uri): Int {
    val fd: ParcelFileDescriptor = try {
        context.contentResolver.openFileDescriptor(uri, "r") ?: return 0
    } catch (e: Exception) {
        Log.w("ImageProcessor", "Failed to read EXIF data, using default orientation", e)
        return 0
    }
    return try {
        // use closes the descriptor; parseExifRotation catches only IOException, so any other
        // exception reaches the catch below.
        fd.use { parseExifRotation(it.fileDescriptor) }
    } catch (e: Exception) {
        Log.w("ImageProcessor", "Failed to read EXIF data, using default orientation", e)
        0
    }
}


/**
 * Only the three ROTATE_ constants map to angles; any other value or an IOException gives 0.
 */
internal fun parseExifRotation(fd: FileDescriptor): Int {
    var rotationAngle = 0
    try {
        val exif = ExifInterface(fd)
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotationAngle = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> rotationAngle = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> rotationAngle = 270
        }
    } catch (e: IOException) {
        Log.e("ImageProcessor", "Error reading EXIF orientation", e)
    }
    return rotationAngle
}
