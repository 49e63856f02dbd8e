/*
 * Shows one of two fixed toast messages: kind 0 picks the first, and any other kind picks the
 * second.
 */
package app.chat2

import android.content.Context
import com.lee.kt.leeutils.extensions.showToast

class ToastCallback(val context: Context, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 0) context.showToast("已经是满血版DeepSeek-R1了")
        else context.showToast("稍后推出: 一键清屏，继续聊")
    }
}
