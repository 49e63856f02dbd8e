package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep

/**
 * 聊天消息
 * @param messageId 消息id
 * @param content 内容
 * @param isComplete 是否完成
 */
@Keep
class ChatMsgResponse(
    val messageId: String,//消息id
    val content: String = "",//消息内容
    val reasoning: String = "",//消息思考内容
    val timestamp: Long = System.currentTimeMillis(),
    val visionContent: String? = null,//视觉描述内容
    val isComplete: Boolean = true,
)
