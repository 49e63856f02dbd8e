package com.lee.composeease.ui.camera

import android.net.Uri
import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep holds this class and its name through code shrinking for serialization.
 */
@Keep
class SnapShotMedia(val type: MediaShotType, val uri: Uri) : Serializable
