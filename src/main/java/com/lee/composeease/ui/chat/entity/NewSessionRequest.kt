/*
 * Serializable request naming which bots start a new session, where each bot and its version may
 * be left null.
 */
package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class NewSessionRequest(
    val botId: String? = null,
    val botVersion: Int? = null,
    val bot2Id: String? = null,
    val bot2Version: Int? = null,
    val isDeepSeek:Boolean = false) : Serializable {
    companion object {
        /**
         * Builds the flagged variant: an empty botId, version zero and no second bot.
         */
        fun deepSeek(): NewSessionRequest {
            return NewSessionRequest(
                botId = "",
                botVersion = 0,
                bot2Id = null,
                bot2Version = null,
                isDeepSeek = true
            )
        }
    }
}
