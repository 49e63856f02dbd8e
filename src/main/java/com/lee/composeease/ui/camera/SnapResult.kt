package com.lee.composeease.ui.camera

import android.net.Uri

/**
 * A finished recording as the camera's status carries it: the video's Uri (CameraViewModel.mediaUri).
 */
typealias SnapResult = Uri
