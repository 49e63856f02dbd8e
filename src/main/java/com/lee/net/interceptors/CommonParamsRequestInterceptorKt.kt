/*
 * Builds the request signature. Parameters are sorted by key and joined as key=value pairs. A
 * fixed suffix is added, and the string is MD5-hashed to lower-case hex.
 */
@file:JvmName("CommonParamsRequestInterceptorKt")

package com.lee.net.interceptors

import java.security.MessageDigest
import java.util.LinkedHashMap

fun computeSignature(params: LinkedHashMap<String, Any?>): String {
    val sortedParams = params.toSortedMap()
    val queryParamsString: String = sortedParams.toQueryString()
    //截取片段，添加固定私钥
    val requestString = queryParamsString.dropLast(1) + "SIGN_SECRET_PLACEHOLDER"
    return try {
        //计算MD5哈希值
        val builder = StringBuilder()
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(requestString.toByteArray())
        // Each byte is masked to 0..255 and padded to two hex digits, giving 32 characters. Any
        // exception yields an empty string instead.
        digest.forEach { b ->
            val hexString = Integer.toHexString(b.toInt() and 0xFF)
            if (hexString.length == 1) {
                //一位长度0+hexString，补全两位
                builder.append("0").append(hexString)
            } else {
                builder.append(hexString)
            }
        }
        builder.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun Map<String, Any?>.toQueryString(): String = buildString {
    // Values are appended in their string form, so null shows as null, and every pair ends with &.
    this@toQueryString.forEach { (key, value) ->
        append(key).append("=").append(value).append("&")
    }
}
