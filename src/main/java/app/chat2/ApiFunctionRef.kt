/*
 * Routes one weakly typed request to the ApiService call selected by kind, letting callers hold a
 * single invokable object.
 */
package app.chat2

import com.lee.composeease.ui.chat.entity.SessionUpdateUrlRequest
import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.user.entity.UserRequest

class ApiFunctionRef(
    private val kind: Int,
    private val receiver: ApiService,
) {
    // 用 operator invoke 直接来调用
    suspend operator fun invoke(
        // 因为是一个通用的api调用，这里的的 req 和返回值 都是弱类型的，所以在这个调用类中所有 Api method 的{ req } 类型都是 Any
        req: Any,
    ): Any? {
        // Kinds 0 and 1 need a SessionUpdateUrlRequest and kind 2 a UserRequest. Any other kind
        // goes to signIn, and a req of the wrong type fails at the cast with ClassCastException.
        return when (kind) {
            0 -> receiver.updateChatMessageImageUrls(req as SessionUpdateUrlRequest)
            1 -> receiver.updateChatMessageVideoUrl(req as SessionUpdateUrlRequest)
            2 -> receiver.verifyEmail(req as UserRequest)
            else -> {receiver.signIn(req as UserRequest)}
        }
    }
}
