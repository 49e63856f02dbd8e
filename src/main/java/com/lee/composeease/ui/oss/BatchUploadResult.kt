package com.lee.composeease.ui.oss

/**
 * 批量上传结果
 */
data class BatchUploadResult(
    val successful: List<UploadResult>,
    val failed: List<UploadResult>
)
