package app.chat2

import androidx.compose.runtime.MutableState

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay

// Adds one second to the elapsed time after every second that passes.
suspend fun countElapsedTime(elapsed: MutableState<Duration>) {
    // Never returns by itself; it stops only when the calling coroutine is cancelled.
    while (true) {
        delay(1000L)
        elapsed.value += 1.seconds
    }
}
