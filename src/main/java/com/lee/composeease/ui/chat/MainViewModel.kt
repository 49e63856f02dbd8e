/*
 * Holds the chat screen's state as StateFlows and turns the current input into outgoing messages.
 * selectMedia sets the input type and the URI list. compressImages or compressVideo then start a
 * background job that fills imageResults or videoResults and marks the matching processing state.
 * On send, buildOutgoingMessages reads the input type and waits for any running compression
 * through waitForImageResults or waitForVideoResults. It keeps only the results whose original URI
 * is still selected. Streaming answers are tracked per message id in streamingStates and copied
 * into the message list through updateStreamingMessage, while updateInputState derives the send
 * button from the streaming flag, the text and the media.
 */
package com.lee.composeease.ui.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.chat2.firstStateReader
import app.chat2.GetFramesLambda
import app.chat2.ImageProcessingTask
import app.chat2.CreateSessionLambda
import app.chat2.launchInputStateObservers
import app.chat2.selectSession
import app.chat2.VideoProcessingTask
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.entity.ImageMessage
import com.lee.composeease.ui.chat.entity.StreamingState
import com.lee.composeease.ui.chat.entity.TextMessage
import com.lee.composeease.ui.chat.entity.VideoMessage
import com.lee.composeease.ui.chat.fragment.SendButtonState
import com.lee.composeease.ui.mediahandler.CompressedImageInfo
import com.lee.composeease.ui.oss.OssUploadRepository
import com.lee.linguadance.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import chat.ui.ToggleDisplayAction
import com.lee.composeease.ui.net.ChatNetworkClient
import com.lee.composeease.ui.net.LLMNetworkClient

class MainViewModel: BaseViewModel() {
    val isLoading = MutableStateFlow(false)
    val isLoadingState = isLoading.asStateFlow()

    val isSubmitting = MutableStateFlow(false)
    val isSubmittingState = isSubmitting.asStateFlow()

    @JvmField val chatMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val chatMessagesState = chatMessages.asStateFlow()

    val inputText = MutableStateFlow(TextFieldValue())
    val inputTextState = inputText.asStateFlow()

    companion object {
        // Upper bound on selected images, enforced in selectMedia by take or takeLast.
        const val MAX_IMAGE_NUMBER = 3

        interface Host {
        }

        @JvmStatic
        fun updateInputState(viewModel: MainViewModel) {
            // Streaming is checked first, so the button stays STREAMING even while text or media
            // is present. Otherwise, whitespace-only text with no media gives EMPTY, and blank
            // text with one selected URI gives FILLED.
            viewModel.sendButtonState.value = when {
                viewModel.isStreaming.value -> {
                    SendButtonState.STREAMING
                }

                viewModel.inputText.value.text.isBlank() && viewModel.selectedMediaUris.value.isEmpty() -> SendButtonState.EMPTY
                else -> SendButtonState.FILLED
            }
        }

        @JvmStatic
        fun updateStreamingMessage(
            viewModel: MainViewModel,
            messageId: String,
            state: StreamingState
        ) {
            // Only the first message with a matching id is touched, and an unknown id does
            // nothing.
            val currentMessages = viewModel.chatMessages.value
            val index = currentMessages.indexOfFirst { it.messageId == messageId }
            if (index >= 0) {
                // Replaces the found message's textMessage in place and carries over its existing
                // audioUrl. chatMessages is never reassigned here, so the list reference held by
                // the flow stays the same.
                currentMessages[index].textMessage = TextMessage(
                    state.finalContent,
                    currentMessages[index].textMessage?.audioUrl,
                    state.reasoningContent,
                    state.visionContent
                )
            }
        }
    }

    /**
     * The current picks: at most one URI in video mode and at most MAX_IMAGE_NUMBER in image mode.
     */
    val selectedMediaUris = MutableStateFlow<List<Uri>>(emptyList())
    val selectedMediaUrisState = selectedMediaUris.asStateFlow()

    val mediaInputType = MutableStateFlow(MediaInputType.NONE)
    val mediaInputTypeState = mediaInputType.asStateFlow()

    /**
     * This stays public and mutable so that updateInputState in the companion can assign it.
     */
    val sendButtonState = MutableStateFlow(SendButtonState.EMPTY)

    /**
     * Read-only view of sendButtonState, which only updateInputState writes here.
     */
    val sendButtonStateFlow = sendButtonState.asStateFlow()

    /**
     * While true, updateInputState reports STREAMING whatever the input holds.
     */
    val isStreaming = MutableStateFlow(false)
    val isStreamingState = isStreaming.asStateFlow()

    // 图片处理状态
    val imageResults = MutableStateFlow<List<CompressedImageInfo>>(emptyList())

    // 视频处理息状态
    val videoResults = MutableStateFlow<List<CompressedImageInfo>>(emptyList())
    /**
     * Set to PROCESSING by compressImages, and waitForImageResults only waits while it holds that
     * value.
     */
    val imageProcessingState = MutableStateFlow(ProcessingState.IDLE)
    /**
     * Jobs kept so that a new compression request can cancel the one still running.
     */
    private var mediaImageJob: Job? = null
    private var mediaVideoJob: Job? = null
    /**
     * Set to PROCESSING by compressVideo, and waitForVideoResults only waits while it holds that
     * value.
     */
    val videoProcessingState = MutableStateFlow(ProcessingState.IDLE)
    val currentSession = MutableStateFlow<ChatSession?>(null)
    val currentSessionState = currentSession.asStateFlow()
    /**
     * Keyed by message id and filled through getOrCreateStreamingState.
     */
    val streamingStates = mutableMapOf<String, StreamingState>()
    val sessions = MutableStateFlow<List<ChatSession>>(emptyList())
    val sessionsState = sessions.asStateFlow()
    val sessionTitle = MutableStateFlow("")
    val sessionTitleState = sessionTitle
    val isLoadingSessions = MutableStateFlow(false)
    val isLoadingSessionsState = isLoadingSessions.asStateFlow()

    init {
        val uploadRepo = OssUploadRepository()
        // Both jobs run in viewModelScope, so they are cancelled when the ViewModel is cleared;
        // the second runs on the IO dispatcher.
        viewModelScope.launch { launchInputStateObservers(this@MainViewModel) }
        viewModelScope.launch(Dispatchers.IO, block = CreateSessionLambda(this@MainViewModel))
    }

    fun selectMedia(uris: List<Uri>, isVideo: Boolean) {
        // A video replaces any earlier selection, and only the first URI is kept.
        if (isVideo) {
            mediaInputType.value = MediaInputType.VIDEO
            selectedMediaUris.value = uris.take(1)
        } else {
            // The type is read before being overwritten so a switch from video to images can be
            // detected.
            val currentType = mediaInputTypeState.value
            mediaInputType.value = MediaInputType.IMAGE
            selectedMediaUris.value = if (currentType == MediaInputType.VIDEO) {
                // Coming from video, the old URI is dropped and the first three new images are
                // kept.
                uris.take(MAX_IMAGE_NUMBER)
            } else {
                // Otherwise new images are appended and the newest three survive, so with [a, b]
                // selected, adding [c, d] gives [b, c, d].
                val available = selectedMediaUris.value
                (available + uris).takeLast(MAX_IMAGE_NUMBER)
            }
        }
    }

    suspend fun waitForVideoResults(): List<CompressedImageInfo> {
        // Returns at once unless a compression is running. After the 30000 ms timeout it returns
        // whatever frames exist so far, possibly a partial list.
        return when (videoProcessingState.value) {
            ProcessingState.PROCESSING -> {
                // 等待处理完成
                try {
                    withTimeout(30000, GetFramesLambda(this@MainViewModel)) // 30秒超时
                    Log.d("MediaProcessing", "Video processing finished, returning complete results")
                    videoResults.value
                } catch (e: TimeoutCancellationException) {
                    Log.w(
                        "MediaProcessing",
                        "Timeout waiting for video processing, returning current results"
                    )
                    videoResults.value
                }
            }

            else -> videoResults.value
        }
    }

    suspend fun waitForImageResults(): List<CompressedImageInfo> {
        // Waits at most 30000 ms for the block, but only in the PROCESSING state. On timeout it
        // logs a warning and returns the partial image list instead of failing.
        return when (imageProcessingState.value) {
            ProcessingState.PROCESSING -> {
                // 等待处理完成
                try {
                    withTimeout(30000) { firstStateReader() } // 30秒超时

                    Log.d("MediaProcessing", "Image processing finished, returning complete results")
                    imageResults.value
                } catch (e: TimeoutCancellationException) {
                    Log.w(
                        "MediaProcessing",
                        "Timeout waiting for image processing, returning current results"
                    )
                    imageResults.value
                }
            }

            else -> imageResults.value
        }
    }

    /**
     * At most one element of the triple is non-null, chosen by mediaInputType, and all three stay
     * null when there is nothing to send.
     */
    suspend fun buildOutgoingMessages(): Triple<TextMessage?, ImageMessage?, VideoMessage?> {
        var textMessage: TextMessage? = null
        var imageMessage: ImageMessage? = null
        var videoMessage: VideoMessage? = null

        when (mediaInputType.value) {
            MediaInputType.NONE -> {
                // Empty text with no media yields no message, but whitespace-only text is still
                // sent, since only isNotEmpty is checked.
                val textInfo = inputText.value.takeIf { it.text.isNotEmpty() }
                textInfo?.let {
                    textMessage = TextMessage(textInfo.text)
                }
            }

            MediaInputType.IMAGE -> {
                // 文本消息
                val inputTextInfo = inputText.value.takeIf { it.text.isNotEmpty() }
                // 文本消息
                val userText = inputTextInfo?.text ?: ""
                // With no selected images, no message is built even if text was typed.
                val uriList = selectedMediaUris.value

                if (uriList.isNotEmpty()) {
                    // 确保图像处理完成
                    val compressedImages = waitForImageResults()

                    // 筛选出当前要发送的图片
                    val imageList = compressedImages.filter { it.originalUri in uriList }
                    val imageUris = imageList.map { it.originalUri }

                    val compressedImageUris = imageList.map { it.compressedUri }
                    val image64List = imageList.map { it.compressedBase64 }
                    // mapNotNull skips URIs without a path, so these string lists can be shorter
                    // than the URI lists.
                    val path = imageUris.mapNotNull { it.path }
                    // Results with no compressed URI are skipped here and in localCompressedUris.
                    val compressedPath = compressedImageUris.mapNotNull { it?.path }

                    imageMessage = ImageMessage(
                        urls = image64List,
                        userCommand = userText,
                        localUris = imageUris,
                        localCompressedUris = compressedImageUris.filterNotNull(),
                        localUrisStr = path,
                        localCompressedUrisStr = compressedPath
                    )
                }
            }

            MediaInputType.VIDEO -> {
                // 文本消息
                val videoInputTextInfo = inputText.value.takeIf { it.text.isNotEmpty() }

                // 文本消息
                val videoUserText = videoInputTextInfo?.text ?: ""
                val videoUriList = selectedMediaUris.value

                if (videoUriList.isNotEmpty()) {
                    // 确保图像处理完成
                    val compressedFrames = waitForVideoResults()

                    // 筛选出当前要发送的图片
                    val frameList = compressedFrames.filter { it.originalUri in videoUriList }
                    val videoUri = videoUriList.first()

                    val frameBase64List = frameList.map { it.compressedBase64 }
                    val path = videoUriList.first().path

                    videoMessage = VideoMessage(
                        video = "",
                        frames = frameBase64List,
                        userCommand = videoUserText,
                        localUri = videoUri,
                        localUriStr = path
                    )
                }
            }
        }
        return Triple(textMessage, imageMessage, videoMessage)
    }

    /**
     * Copies a streaming state into its message (see the companion's updateStreamingMessage).
     */
    fun updateStreamingMessage(messageId: String, state: StreamingState) = updateStreamingMessage(this, messageId, state)

    /**
     * The client the answers stream through; stopping cancels its calls.
     */
    val llmClientState = MutableStateFlow<LLMNetworkClient>(ChatNetworkClient())

    /**
     * Shows or hides the vision (1) or reasoning (2) section of an answer.
     */
    fun toggleDisplayContent(message: ChatMessage, kind: Int) = ToggleDisplayAction(this, message, if (kind == 1) 0 else 1)()

    /**
     * The same StreamingState instance comes back for repeated calls with one id, so updates to it
     * accumulate.
     */
    fun getOrCreateStreamingState(messageId: String): StreamingState {
        return streamingStates.getOrPut(messageId) { StreamingState() }
    }

    fun openSession(session: ChatSession) {
        // Switching sessions runs on the IO dispatcher and does not block the caller.
        viewModelScope.launch(Dispatchers.IO) { selectSession(session) }
    }

    fun compressImages(
        context: Context,
        uris: List<Uri>,
        outputDirectory: String
    ) {
        // 取消之前的任务
        mediaImageJob?.cancel()

        // Results are cleared and PROCESSING is set before the launch, so a send right after this
        // call already waits for the new job.
        imageResults.value = emptyList()
        imageProcessingState.value = ProcessingState.PROCESSING

        mediaImageJob = viewModelScope.launch(
            block = { ImageProcessingTask(context, uris, outputDirectory, this@MainViewModel).run() }
        )
    }

    fun compressVideo(
        context: Context,
        uri: Uri,
        outputDirectory: String
    ) {
        // Same ordering as compressImages: cancel, reset, mark PROCESSING, then launch.
        mediaVideoJob?.cancel()

        videoResults.value = emptyList()
        videoProcessingState.value = ProcessingState.PROCESSING

        mediaVideoJob = viewModelScope.launch(
            block = { VideoProcessingTask(context, uri, outputDirectory, this@MainViewModel).run() }
        )
    }
}
