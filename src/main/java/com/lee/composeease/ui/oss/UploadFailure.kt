package com.lee.composeease.ui.oss

import android.net.Uri

/**
 * A file of a batch that could not be uploaded, with the reason.
 */
class UploadFailure(val uri: Uri, val error: Throwable)
