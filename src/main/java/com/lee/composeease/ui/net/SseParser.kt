/*
 * Turns server-sent event lines into SSEEvent values, one line at a time. Field lines fill the
 * data buffer and the event name, and a blank line calls dispatchEvent, which builds the event and
 * then resets the buffer and the name. Callers must feed lines in stream order, and done flips to
 * true once a [DONE] payload arrives.
 */
package com.lee.composeease.ui.net

import android.util.Log

class SseParser(val client: ChatNetworkClient) {
    private var dataBuffer = StringBuilder()
    private var eventName = ""
    private var lastEventId = ""
    var done = false

    fun parseLine(line: String): SSEEvent? {
        // 空行表示事件结束
        if (line.isEmpty()) {
            return dispatchEvent()
        }

        when {
            line.startsWith(":") -> Unit // 注释行，忽略
            !line.contains(":") -> dataBuffer.append(line).append("\n") // 如果没有冒号，视为普通文本数据
            else -> {
                // The limit of 2 keeps later colons in the value, so "data: a:b" yields the field
                // data and the value a:b.
                val parts = line.split(":", limit = 2)
                val field = parts[0]
                // 如果冒号后面有空格，去掉它
                val value = if (parts.size > 1) {
                    if (parts[1].startsWith(" ")) parts[1].substring(1) else parts[1]
                } else {
                    ""
                }

                when (field) {
                    "event" -> eventName = value
                    "data" -> dataBuffer.append(value).append("\n")
                    "id" -> if (!value.contains('\u0000')) lastEventId = value
                    "retry" -> try {
                        val retryInterval = value.toLong()
                        Log.d("ChatNetworkClient", "Server suggested retry interval: $retryInterval ms")
                    } catch (e: NumberFormatException) {
                        Log.w("ChatNetworkClient", "Invalid retry value from server: $value")
                    }
                    else -> {} // 忽略未知字段
                }
            }
        }
        return null
    }

    fun dispatchEvent(): SSEEvent? {
        // An empty buffer means no event; the name is still cleared so it does not carry into the
        // next one.
        if (dataBuffer.isEmpty()) {
            eventName = ""
            return null
        }

        // Consecutive data lines are joined with newlines: "a" then "b" are buffered as "a\nb\n"
        // and dispatched as "a\nb".
        var data = dataBuffer.toString()
        // 移除数据末尾可能多余的换行符
        if (data.endsWith("\n")) {
            data = data.substring(0, data.length - 1)
        }

        // lastEventId is not cleared here and carries into later events; eventName is.
        val currentEvent = eventName
        val currentId = lastEventId

        // 重置状态以处理下一个事件
        dataBuffer = StringBuilder()
        eventName = ""

        // 检查特殊的完成信号
        if (data == "[DONE]") {
            done = true
            return SSEEvent.Complete
        }

        // 如果事件类型是 "error"，也发送 Error 事件
        if (currentEvent == "error") {
            return SSEEvent.Error("Server sent error event: $data", null)
        }

        return SSEEvent.Data(data, currentEvent, currentId)
    }
}
