package com.lee.composeease.ui.oss

/**
 * Uploads the media of chat messages to the object storage. Only the class is built so far: the
 * chat's view model creates one; its upload members come with the upload flow (UploadBatchFlow,
 * UploadFileFlow), which is still on the not-yet-built list.
 */
class OssUploadRepository
