/*
 * Runs onMessageSent only when canSend was true at construction.
 */
package app.chat2

class MessageSendCallback(val canSend: Boolean, val onMessageSent: () -> Unit) : () -> Unit {
    override fun invoke() {
        if (canSend) onMessageSent()
    }
}
