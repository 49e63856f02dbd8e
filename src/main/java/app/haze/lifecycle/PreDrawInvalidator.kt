package app.haze.lifecycle

import android.view.ViewTreeObserver
import dev.chrisbanes.haze.HazeState

/**
 * Pre-draw listener of a view that hosts haze effects: before each frame the blurred areas of
 * [hazeState] are about to be redrawn, so drawing always goes on.
 */
class PreDrawInvalidator(private val hazeState: HazeState) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean = true
}

/** The log line written after a haze source drew its content into [layer]. */
class LayerRecorder(private val layer: Any, private val kind: Int) : () -> String {
    override fun invoke(): String = "Drew content into layer: $layer"
}
