/*
 * Routes one argument into view-model or draw-reporting state, choosing the branch by the
 * constructor's mode. Mode 0 stores edited text, mode 1 removes a media URI and tidies the related
 * media state, and any other value checks a readiness predicate for a ReportDrawnObserver. Every
 * branch returns Unit, so callers get only the side effects.
 */
package chat.ui

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.MediaInputType
import com.lee.composeease.ui.chat.ProcessingState
import kotlin.jvm.internal.FunctionReferenceImpl
import reportdrawn.ReportDrawnObserver

/**
 * Bound function reference shared by several callables; [mode] selects the one that runs.
 */
class ChatInputHandler(
    arity: Int,
    target: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val mode: Int,
) : FunctionReferenceImpl(arity, target, owner, name, signature, flags), (Any?) -> Any? {

    /**
     * Each mode casts boundReceiver and argument to its own types, so a mode paired with the wrong
     * receiver throws ClassCastException.
     */
    override fun invoke(argument: Any?): Any? {
        when (mode) {
            0 -> {
                val viewModel = boundReceiver as MainViewModel
                viewModel.inputText.value = argument as TextFieldValue
            }
            1 -> {
                val uri = argument as Uri
                val viewModel = boundReceiver as MainViewModel
                val selectedMediaUris = viewModel.selectedMediaUris
                // filter drops every entry equal to uri, so duplicates go too; for example, [a, b,
                // a] minus a leaves [b].
                selectedMediaUris.value = selectedMediaUris.value.filter { it != uri }
                viewModel.imageResults.value = viewModel.imageResults.value.filter { it.originalUri != uri }
                val mediaInputType = viewModel.mediaInputType
                // In video mode, removing any URI discards all video results and resets
                // processing, not only the entries that match uri.
                if (mediaInputType.value == MediaInputType.VIDEO) {
                    viewModel.videoResults.value = emptyList()
                    viewModel.videoProcessingState.value = ProcessingState.IDLE
                }
                // This is checked after the filter: removing b from [b] leaves [] and the input
                // type drops to NONE, while removing a from [a, b] keeps the type.
                if (selectedMediaUris.value.isEmpty()) {
                    mediaInputType.value = MediaInputType.NONE
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val predicate = argument as () -> Boolean
                val observer = boundReceiver as ReportDrawnObserver
                var conditionReached = false
                // observeReads runs the block and records the state the predicate reads, so
                // onReadsChanged is notified when any of that state changes.
                observer.snapshotStateObserver.observeReads(predicate, observer.onReadsChanged) {
                    conditionReached = predicate()
                }
                if (conditionReached) {
                    observer.snapshotStateObserver.clear(observer.observedScope)
                    val reporter = observer.fullyDrawnReporter
                    val reported = reporter.isFullyDrawnReported
                    // removeReporter runs only when the reporter is not yet marked fully drawn;
                    // the observer is cleared and stopped either way.
                    if (!reported) {
                        reporter.removeReporter()
                    }
                    val stateObserver = observer.snapshotStateObserver
                    stateObserver.clear()
                    stateObserver.stop()
                }
            }
        }
        return Unit
    }
}
