/*
 * Holds an image as either an Android Uri or a URL string.
 */
package com.lee.composeease.ui.chat.entity

sealed class ImageSource {
    data class Uri(val uri: android.net.Uri) : ImageSource()
    data class Url(val url: String) : ImageSource()
}
