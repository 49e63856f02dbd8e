package com.lee.composeease.ui.oss

/**
 * 批量上传结果
 */
data class BatchUploadResult(
    val responses: List<UploadResponse>,
    val failures: List<UploadFailure>
)
