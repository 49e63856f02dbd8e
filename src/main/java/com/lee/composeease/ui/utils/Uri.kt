/*
 * Turns path-like strings into Uri objects by their prefix, and checks whether a content or file
 * Uri points to something present.
 */
package com.lee.composeease.ui.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

// 将字符串转换为Uri
// 优先尝试作为URI字符串解析，不支持才回退路径解析
// /storage/emulated/0/DCIM/Camera/IMG_20250524_080751.mp4
// /external/images/media/1000022219
// /external/video/media/1000022218
// /external/audio/media/1000022214
// content://media/picker_get_content/0/com.android.providers.media.photopicker/media/1000022221
// /picker/0/com.android.providers.media.photopicker/media/1000022219
// file:///storage/emulated/0/DCIM/Camera/IMG_20250511_155124.mp4
// content://media/picker_get_content/0/com.android.providers.media.photopicker/media/1000022219
fun String.toUri(): Uri? {
    return when {
        startsWith("content://") || startsWith("file://") -> {
            Uri.parse(this)// 直接解析标准URI
        }

        contains("providers.media.photopicker") || startsWith("/picker/") -> {
            // 处理相册选择器路径
            val cleanPath = if (this.startsWith("/") ) substring(1) else this
            Uri.parse("content://media/"+cleanPath) // 构造标准Media URI
        }

        startsWith("/storage/") -> {
            // 处理文件系统路径
            Uri.parse("file://"+this)
        }

        else -> {
            // 处理其它格式
            runCatching {
                if(this.startsWith("/"))
                    Uri.parse("file://"+this)
                else
                    Uri.parse("file:///"+this)
            }.getOrNull()
        }
    }
}

/**
 * Unknown schemes, including a null scheme, return false.
 */
fun uriExists(context: Context, uri: Uri) =
    when (uri.scheme) {
        "content" -> try {
            // True only if the query returns a first row whose SIZE column is not null; a null
            // cursor counts as missing.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.SIZE), null, null, null)
                ?.use { cursor -> // 检查查询是否成功且返回数据
                    cursor.moveToFirst() && !cursor.isNull(0) // 检查文件大小是否可读
                } ?: false
        } catch (e: Exception) {
            false // 查询失败表示文件不存在
        }
        "file" -> File(uri.path ?: "").exists() // 通过文件路径检查
        else -> false // 其他协议直接返回false
    }
