/*
 * Suspends until imageProcessingState, passed through filterFinishedImageBase64s, emits once, and
 * returns that value.
 */
package app.chat2

import com.lee.composeease.ui.chat.filterFinishedImageBase64s
import com.lee.composeease.ui.chat.MainViewModel
import kotlinx.coroutines.flow.first

suspend fun MainViewModel.firstStateReader() = imageProcessingState.filterFinishedImageBase64s().first()
