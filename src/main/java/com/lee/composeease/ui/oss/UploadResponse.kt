package com.lee.composeease.ui.oss

import androidx.annotation.Keep

/**
 * The upload endpoints' answer (not wrapped in CommonResponse): where the stored file can be read.
 */
@Keep
class UploadResponse(val url: String)
