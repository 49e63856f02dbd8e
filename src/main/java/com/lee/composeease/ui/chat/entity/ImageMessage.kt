/*
 * Holds an image message's remote URLs, its prompt text and its local URI lists, and picks which
 * images to show. It walks the sources in a fixed order: in-memory URIs, then stored URI strings,
 * then stored compressed URI strings, then remote URLs. The first source that yields any image
 * wins.
 */
package com.lee.composeease.ui.chat.entity

import android.net.Uri
import androidx.annotation.Keep
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.utils.toUri
import com.lee.composeease.ui.utils.uriExists

@Keep
class ImageMessage(
    var urls: List<String> = emptyList(),
    var userCommand: String = "",
    var localUris: List<Uri>? = null,
    var localCompressedUris: List<Uri>? = null,
    var localUrisStr: List<String>? = null,
    var localCompressedUrisStr: List<String>? = null,
) {
    // 依次尝试各个来源，前一个来源没有可用图片时继续下一个
    fun getImageSources(): List<ImageSource> {
        // In-memory URIs are used as given, without an existence check.
        if (!localUris.isNullOrEmpty()) {
            buildList {
                localUris!!.forEach {
                    add(ImageSource.Uri(it))
                }
            }.takeIf { it.isNotEmpty() }?.let { return it }
        }

        // Strings that fail toUri, or whose target fails uriExists, are dropped; if none survive,
        // the next source is tried.
        if (!localUrisStr.isNullOrEmpty()) {
            buildList {
                localUrisStr!!.forEach {
                    it.toUri()?.let { uri ->
                        if (uriExists(ChatApplication.appContext, uri)) {
                            add(ImageSource.Uri(uri))
                        }
                    }
                }
            }.takeIf { it.isNotEmpty() }?.let { return it }
        }

        if (!localCompressedUrisStr.isNullOrEmpty()) {
            buildList {
                localCompressedUrisStr!!.forEach {
                    it.toUri()
                        ?.let { uri ->
                            if (uriExists(ChatApplication.appContext, uri)) {
                                add(ImageSource.Uri(uri))
                            }
                        }
                }
            }.takeIf { it.isNotEmpty() }?.let { return it }
        }

        // Remote URLs are the last resort and are returned unchecked.
        if (urls.isNotEmpty()) {
            return buildList {
                urls.forEach {
                    add(ImageSource.Url(it))
                }
            }
        }
        // Empty when every source is null or empty, or when every local string was dropped and
        // urls is empty.
        return emptyList()
    }
}
