package com.lee.composeease.ui.camera

import android.net.Uri
import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep holds this class and its name through code shrinking for serialization.
 */
@Keep
class SnapShotMedia(val type: MediaShotType, uri: Uri) : Serializable {
    // Uri itself is not serializable, so its string form is what is kept.
    private val uriString = uri.toString()
    val uri: Uri get() = Uri.parse(uriString)
}
