/*
 * Defines the chat message model and a factory for outgoing user messages. A message carries
 * sender and target ids, session and sub-session ids, timestamps and separate nullable payloads
 * for text, image, video and audio. The type checks below only test whether that payload is
 * present. The factory fills the sender, the client id and the times from defaults and leaves
 * messageId empty.
 */
package com.lee.composeease.ui.chat.entity

import com.lee.composeease.ui.local.UserManager
import java.util.UUID

/**
 * Each payload field is nullable on its own, so one message may hold several payloads or none;
 * nothing here enforces exactly one.
 */
class ChatMessage(
    var senderId: String, // 发送者ID

    var toId: String, //给谁发的

    var botId: String?, // Bot ID

    var bot2Id: String?,

    var sessionId: String, // 会话ID

    var subSessionId: String,

    var clientTimestamp: Long, // 客户端发送时间
    /**
     * 由客户端生成的消息ID（UUID）
     */
    var clientMessageId: String?,
    var timestamp: Long, // 时间戳
    var isUserMessage: Boolean,

    var messageId: String,//发送消息的时候先固定""

    var textMessage: TextMessage?,
    var imageMessage: ImageMessage?,
    var videoMessage: VideoMessage?,
    var audioMessage: AudioMessage?,
) {
    /**
     * 是否是图片消息
     */
    fun isImageMessage(): Boolean {
        return imageMessage != null
    }

    /**
     * 是否是视频消息
     */
    fun isVideoMessage(): Boolean {
        return videoMessage != null
    }

    companion object {
        /**
         * Default arguments are evaluated on each call, so every call gets a fresh UUID and the
         * current times. If senderId is omitted and UserManager has no current user, the call
         * throws NullPointerException.
         */
        fun createUserMessage(
            sessionId: String,
            subSessionId: String,
            textMessage: TextMessage? = null,
            imageMessage: ImageMessage? = null,
            videoMessage: VideoMessage? = null,
            audioMessage: AudioMessage? = null,
            senderId: String = UserManager.currentUser?.id
                ?: throw NullPointerException("user id is null"),
            toId: String = "",
            botId: String? = null,
            bot2Id: String? = null,
            isUserMessage: Boolean = true,
            clientTimestamp: Long = System.currentTimeMillis(),
            clientMessageId: String? = UUID.randomUUID().toString(),
            timestamp: Long = System.currentTimeMillis(),
        ): ChatMessage {
            // clientTimestamp and timestamp come from separate clock reads, so they can differ by
            // a millisecond.
            return ChatMessage(
                senderId = senderId,
                toId = toId,
                botId = botId,
                bot2Id = bot2Id,
                sessionId = sessionId,
                subSessionId = subSessionId,
                clientTimestamp = clientTimestamp,
                clientMessageId = clientMessageId,
                timestamp = timestamp,
                isUserMessage = isUserMessage,
                messageId = "",
                textMessage = textMessage,
                imageMessage = imageMessage,
                videoMessage = videoMessage,
                audioMessage = audioMessage,
            )
        }

    }
}
