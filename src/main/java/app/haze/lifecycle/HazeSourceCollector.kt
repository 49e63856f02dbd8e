package app.haze.lifecycle

import androidx.lifecycle.LifecycleOwner

import dev.chrisbanes.haze.HazeSourceNode

class HazeSourceCollector(private val owner: LifecycleOwner, private val node: HazeSourceNode) {
    suspend fun collectState() {
        // Never returns normally, because collecting a StateFlow only ends when the calling
        // coroutine is cancelled.
        owner.lifecycle.currentStateFlow.collect(HazeLifecycleCollector(node))
    }
}
