/*
 * Summary of a sub-session with its token usage, compared by value across all three fields.
 */
package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep

@Keep
class SubSession(
    val subSessionId: String,
    val summary: String,
    val totalTokenUsage: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubSession) return false
        return subSessionId == other.subSessionId && summary.equals(other.summary) && totalTokenUsage == other.totalTokenUsage
    }

    /**
     * Combines the same three fields that equals checks, so equal instances hash alike in sets and
     * maps.
     */
    override fun hashCode(): Int {
        var result = subSessionId.hashCode()
        result = 31 * result + summary.hashCode()
        result = 31 * result + totalTokenUsage.hashCode()
        return result
    }
}
