/*
 * Describes a chat session whose identity rests only on sessionId, so sets and maps treat sessions
 * with equal ids as one entry.
 */
package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep

@Keep
class ChatSession(
    val userId: String,
    val botId: String,
    val bot2Id: String?,
    val sessionId: String,
    var subSessions: List<SubSession>,
    var sessionTitle: String,
    var sessionAvatar: String,
    var createdAt: Long,
    var updatedAt: Long,
    var empty: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This requires an exact class match, so a subclass instance never equals a ChatSession.
        // Two sessions with the same sessionId but different titles or sub-sessions are equal and
        // hash alike.
        if (other?.javaClass != ChatSession::class.java) return false

        other as ChatSession

        return sessionId == other.sessionId
    }

    override fun hashCode(): Int {
        return sessionId.hashCode()
    }
}
