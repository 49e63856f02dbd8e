package com.lee.composeease.ui.chat.entity

/**
 * 用户发送消息的请求实体
 * @param botId 目标机器人
 * @param botVersion 目标机器人版本号
 * @param sessionId 会话ID
 * @param subSessionId 子会话ID
 * @param senderId 发送者Id
 * @param toId 被发送者Id
 * @param clientTimestamp 客户端提交本次消息的时间戳
 * @param clientMessageId 客户端消息ID
 * @param bot2Id 目标机器人2
 * @param bot2Version 目标机器人2版本号
 * @param textMessage 文本消息体
 * @param imageMessage 图片消息体
 * @param videoMessage 视频消息体
 * @param audioMessage 音频消息体
 * @param isUserMessage 是否用户终端发送的消息，默认true
 * @param needTitle 是否需要返回标题
 */
class UserChatMsgRequest(
    val botId: String,
    val botVersion: Int,
    val sessionId: String,
    val subSessionId: String,
    val senderId: String,
    val toId: String,
    val clientTimestamp: Long,
    val clientMessageId: String,
    val bot2Id: String?,
    val bot2Version: Int?,
    val textMessage: TextMessage?,
    val imageMessage: ImageMessage?,
    val videoMessage: VideoMessage?,
    val audioMessage: AudioMessage?,
    val isUserMessage: Boolean = true,
    val needTitle: Boolean? = null
) {

    /**
     * 视觉类型id（如果是文本或音频则为null）
     */
    val visionType: Int?
        get() = imageMessage?.let{
            // If both imageMessage and videoMessage are set, the image wins and visionType is 1,
            // never 2.
            VisionType.IMAGE.type
        } ?: videoMessage?.let{
            // Reached only when imageMessage is null. A request with only text or audio gets a
            // null visionType.
            VisionType.VIDEO.type
        }

    companion object {
        /**
         * Both bot ids are filled with "" and both versions with 0, so bot2Id and bot2Version are
         * never null on this path. isUserMessage keeps its default of true. toId defaults to ""
         * unless a caller passes one.
         */
        fun deepSeekChatRequest(
            sessionId: String,
            subSessionId: String,
            senderId: String,
            clientTimestamp: Long,
            clientMessageId: String,
            textMessage: TextMessage? = null,
            imageMessage: ImageMessage? = null,
            videoMessage: VideoMessage? = null,
            audioMessage: AudioMessage? = null,
            toId: String = "",
            needTitle: Boolean? = null
        ): UserChatMsgRequest {
            return UserChatMsgRequest(
                botId = "",
                botVersion = 0,
                sessionId = sessionId,
                subSessionId = subSessionId,
                senderId = senderId,
                toId = toId,
                clientTimestamp = clientTimestamp,
                clientMessageId = clientMessageId,
                bot2Id = "",
                bot2Version = 0,
                textMessage = textMessage,
                imageMessage = imageMessage,
                videoMessage = videoMessage,
                audioMessage = audioMessage,
                needTitle = needTitle
            )
        }
    }
}
