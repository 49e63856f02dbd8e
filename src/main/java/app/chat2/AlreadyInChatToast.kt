/*
 * Shows a fixed toast message through the application-wide context.
 */
package app.chat2

import com.lee.composeease.ChatApplication
import com.lee.kt.leeutils.extensions.showToast

suspend fun showAlreadyInChatToast() {
    ChatApplication.getAppContext().showToast("已经在新对话中")
}
