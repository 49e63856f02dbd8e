package com.lee.composeease.ui.camera

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.camera2.SnapshotSaveTask
import java.io.File

/**
 * Both LiveData hold Any, so observers must cast what they receive.
 */
class CameraViewModel : ViewModel() {
    var shotType: MediaShotType = MediaShotType.NONE
    val mediaLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()

    /** The recorded video's Uri (a [SnapResult]) goes here; a photo goes to mediaLiveData. */
    val mediaUri get() = statusLiveData

    /** The shot under review: the cropped photo's file or the recorded video. */
    val shotUri: Uri?
        get() = (if (shotType == MediaShotType.VIDEO) statusLiveData.value else mediaLiveData.value) as? Uri

    /** Crops the captured photo to the preview's width:height and saves it ([SnapshotSaveTask]). */
    fun modifyMedia(uri: Uri, width: Int, height: Int, directory: String) =
        SnapshotSaveTask(uri, width, height, directory, this).save()

    /** Deletes the shot under review (a file, or the recording in the media store); nothing is left to send. */
    fun deleteFile(context: Context, uri: Uri?) {
        if (uri?.scheme == "file") File(uri.path!!).delete() else if (uri != null) context.contentResolver.delete(uri, null, null)
        shotType = MediaShotType.NONE
        mediaLiveData.value = null
        statusLiveData.value = null
    }

    /** Copies the photo into the gallery (DCIM/composeEase); a recording is written to the gallery already. */
    fun saveMediaToGallery(context: Context, uri: Uri?) {
        if (uri == null || shotType != MediaShotType.IMAGE) return
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, uri.lastPathSegment)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/composeEase")
        }
        val target = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        context.contentResolver.openOutputStream(target)?.use { out ->
            context.contentResolver.openInputStream(uri)?.use { it.copyTo(out) }
        }
    }
}
