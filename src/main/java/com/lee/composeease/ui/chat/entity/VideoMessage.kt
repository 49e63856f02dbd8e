package com.lee.composeease.ui.chat.entity

import android.net.Uri
import com.lee.composeease.ui.mediahandler.VideoCompressionResult

/**
 * 视频消息体
 * @param video 视频
 * @param frames 视频帧
 * @param userCommand 用户输入的指令
 * @param localUri 视频播放用的本地uri
 * @param localUriStr 视频播放用的本地uri字符串格式
 * @param videoCompressed 视频压缩结果
 */
class VideoMessage(
    var video: String,
    var frames: List<String>,
    var userCommand: String,
    var localUri: Uri?,
    var localUriStr: String? = null,
    var videoCompressed: VideoCompressionResult? = null
)
