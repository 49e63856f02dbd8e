/*
 * Sends a message's uploaded media URLs to the server, choosing the image or video endpoint by
 * isImage and running the call on the IO dispatcher.
 */
package app.chat2

import com.lee.composeease.ui.chat.UpdateMsgRepository
import com.lee.composeease.ui.chat.entity.SessionUpdateUrlRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

object MessageUrlUpdater {
    suspend fun update(request : SessionUpdateUrlRequest,isImage : Boolean){
        val serviceCall = when (isImage) {
            true -> UpdateMsgRepository.apiService::updateChatMessageImageUrls
            false -> UpdateMsgRepository.apiService::updateChatMessageVideoUrl
        }
        // Any exception from the call is caught and dropped, so update returns normally even when
        // the request fails.
        flow { emit(serviceCall(request)) }
            .onStart { }
            .catch { }
            .flowOn(Dispatchers.IO)
            .let { upstream -> flow { upstream.collect { emit(it) } } }
            .collect()
    }
}
