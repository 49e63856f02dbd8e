/*
 * Holds a singleton that uploads chat media and compresses video. uploadMedia launches an IO
 * coroutine on the object's own scope and hands the URIs to the OSS repository. It then runs the
 * result through a flow that emits Loading, then Success or Error, and turns a not-OK BaseBean
 * into an Error. The final collect has no collector, so these emissions end here. compressVideo
 * passes the app context and a default config to the compression helper, and returns null when
 * compression fails.
 */
package com.lee.composeease.ui.chat

import android.net.Uri
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.mediahandler.VideoCompressionConfig
import com.lee.composeease.ui.mediahandler.VideoCompressionResult
import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.mediahandler.compressVideo
import com.lee.composeease.ui.oss.OssUploadRepository
import com.lee.composeease.ui.utils.ViewModelScope
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import app.camera2.SingletonFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import retrofit2.HttpException

object UpdateMsgRepository : ViewModelScope {
    private val lazyApiService = lazy(SingletonFactory(1))
    /**
     * The factory runs only on first access, and each later read returns the same cached instance,
     * cast to ApiService.
     */
    val apiService: ApiService get() = lazyApiService.value as ApiService
    val ossRepository = OssUploadRepository()

    fun uploadMedia(
        uris: List<Uri>,
        sessionId: String,
        clientMessageId: String,
        isImage: Boolean,
        outputDir: String,
    ) {
        // Dispatchers.IO replaces the Main dispatcher from coroutineContext, but the SupervisorJob
        // is kept as the parent, so cancelling the scope still cancels this upload.
        launch(Dispatchers.IO) {
            val mediaUrls = ossRepository.uploadChatMedia(sessionId, uris, isImage, outputDir, clientMessageId)
            // uploadChatMedia returns Unit here, so Success carries Unit rather than a list of
            // URLs.
            val function = { stored: Unit -> stored } // ChatMediaUploader's collector stores the URLs
            flow<NetWorkResult<Any?>> {
                emit(NetWorkResult.Success(function(mediaUrls)))
            }
                .onStart { emit(NetWorkResult.Loading) }
                .catch { throwable ->
                    emit(
                        NetWorkResult.Error(
                            exception = Exception(throwable),
                            code = if (throwable is HttpException) {
                                // HTTP failures keep their status code, and any other throwable
                                // gets -1.
                                throwable.code()
                            } else {
                                -1
                            },
                            msg = throwable.message,
                        )
                    )
                }
                .let { upstream ->
                    // A successful response whose BaseBean is not OK is passed on as an error
                    flow<NetWorkResult<Any?>> {
                        // Each upstream value passes through this stage, so Loading and Error
                        // values reach emit(value) unchanged.
                        upstream.collect { value ->
                            if (value.hasData()) {
                                val bean = value.getDataOrNull()
                                if (bean is BaseBean<*> && !bean.isOK()) {
                                    emit(
                                        NetWorkResult.Error(
                                            msg = bean.msg,
                                            code = bean.code,
                                            msgForDev = bean.msgForDev,
                                            msgForToast = bean.msgForToast,
                                        )
                                    )
                                    // This skips the emit below, so a not-OK bean leaves only its
                                    // Error and never the original Success.
                                    return@collect
                                }
                            }
                            emit(value)
                        }
                    }
                }
                .collect()
        }
    }

    suspend fun compressVideo(
        sourceUri: Uri,
        destPath: String,
        compressConfig: VideoCompressionConfig? = null,
    ): VideoCompressionResult? {
        val appContext = ChatApplication.getAppContext()
        // A missing config falls back to a default VideoCompressionConfig, and getOrNull turns a
        // failed result into null.
        return compressVideo(appContext, sourceUri, destPath, compressConfig ?: VideoCompressionConfig()).getOrNull()
    }

    /**
     * One SupervisorJob shared by every coroutine launched here, so cancelling the scope reaches
     * them all and a failure in one does not cancel the others.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}
