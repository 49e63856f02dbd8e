/*
 * Resolves the app's display name from its label resource, and falls back to the package name on
 * any failure.
 */
package com.lee.composeease.ui.utils

import android.content.Context
import android.content.pm.PackageManager

fun Context.getAppName() = runCatching {
    var name = packageName
    // A labelRes of 0 means there is no label resource, so the package name is kept.
    packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.takeUnless {
        it.labelRes == 0
    }?.apply {
        name = runCatching {
            // 尝试从文本资源中获取
            getText(labelRes).toString()
        }.getOrElse {
            // 尝试从字符串资源中获取
            runCatching {
                applicationContext.resources.getString(labelRes)
            }.getOrDefault(name)
        }
    }
    name
}.getOrDefault(packageName)
