/*
 * Holds a playable video as either a local Uri or a remote URL.
 */
package com.lee.composeease.ui.chat.fragment

sealed class VideoSource {
    data class Uri(val uri: android.net.Uri) : VideoSource()
    data class Url(val url: String) : VideoSource()
}
