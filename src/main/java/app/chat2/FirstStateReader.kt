package app.chat2

import com.lee.composeease.ui.chat.ImageBase64Filter
import com.lee.composeease.ui.chat.MainViewModel
import kotlinx.coroutines.flow.first

/**
 * Suspends until the filtered image-processing state emits, then returns that first value.
 */
suspend fun MainViewModel.firstStateReader() = imageProcessingState.ImageBase64Filter().first()
