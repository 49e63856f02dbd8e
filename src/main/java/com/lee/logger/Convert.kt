/*
 * Turns values into log text: convert prints arrays by content, convertJson pretty-prints JSON
 * text with a two-space indent, and jsonLog serializes other objects with Gson first.
 */
package com.lee.logger

import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

private const val JSON_INDENT = 2

fun convert(any: Any): String {
    // Primitive arrays need their own branches because their toString shows only type and hash;
    // Array<*> prints nested arrays deeply.
    return when (any) {
        is String -> any
        is Array<*> -> any.contentDeepToString()
        is IntArray -> any.contentToString()
        is LongArray -> any.contentToString()
        is ShortArray -> any.contentToString()
        is DoubleArray -> any.contentToString()
        is FloatArray -> any.contentToString()
        is CharArray -> any.contentToString()
        is BooleanArray -> any.contentToString()
        else -> any.toString()
    }
}

fun convertJson(msg: String?): String {
    if (msg == null) return "json is null"
    return try {
        var message = msg.trim()
        if (message.startsWith("{")) {
            val jsonObject = JSONObject(message)
            message = jsonObject.toString(JSON_INDENT)
            return message
        }
        if (message.startsWith("[")) {
            val jsonArray = JSONArray(message)
            message = jsonArray.toString(JSON_INDENT)
        }
        message
    } catch (e: Exception) {
        e.printStackTrace()
        // Malformed JSON falls back to the original, untrimmed text.
        msg
    }
}

fun jsonLog(message: Any): String {
    return when (message) {
        is String -> convertJson(message)
        else -> {
            // If Gson throws, toString output is used, and convertJson returns it unchanged unless
            // it starts with { or [.
            val serialized = runCatching { Gson().toJson(message) }
            convertJson(
                serialized.getOrDefault(message.toString())
            )
        }
    }
}

fun List<*>.string(): String {
    val sb = StringBuilder()
    this.forEach {
        // Null elements add nothing and the rest join with no separator, so [1, null, "a"] gives
        // "1a".
        val text = if (it == null) "" else convert(it)
        sb.append(text)
    }
    return sb.toString()
}
