/*
 * Declares the Retrofit endpoints the chat screens call, as suspend functions that must run inside
 * a coroutine, each returning its result wrapped in CommonResponse. Sessions are listed or newly
 * created, a session's id then selects its messages through a query parameter, and the two update
 * calls send a SessionUpdateUrlRequest body and report the outcome as a Boolean.
 */
package com.lee.composeease.ui.chat.service

import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.entity.NewSessionRequest
import com.lee.composeease.ui.chat.entity.SessionUpdateUrlRequest
import com.lee.composeease.ui.net.CommonResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatService {

    @GET("https://api.backend.example/api/ai/chat/sessions")
    suspend fun getAllSessions(): CommonResponse<List<ChatSession>>

    @GET("https://api.backend.example/api/ai/chat/chat/messages")
    suspend fun getMessagesWithSessionId(@Query("sessionId") sessionId: String): CommonResponse<List<ChatMessage>>

    @POST("https://api.backend.example/api/ai/chat/session/empty")
    suspend fun fetchNewChatSession(@Body request: NewSessionRequest): CommonResponse<ChatSession>

    @POST("https://api.backend.example/api/ai/chat/update/video/url")
    suspend fun updateChatMessageVideoUrl(@Body request: SessionUpdateUrlRequest): CommonResponse<Boolean>

    @POST("https://api.backend.example/api/ai/chat/update/image/urls")
    suspend fun updateChatMessageImageUrls(@Body request: SessionUpdateUrlRequest): CommonResponse<Boolean>

}
