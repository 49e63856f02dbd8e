/*
 * Holds a fully-drawn reporter, a condition and a change callback, together with a snapshot
 * observer whose change notifications run at once on the thread that sends them.
 */
package reportdrawn

import androidx.activity.FullyDrawnReporter
import androidx.compose.runtime.snapshots.SnapshotStateObserver

/**
 * Reports the activity fully drawn once [observedScope] holds: the check reruns whenever the state
 * it reads changes (ChatInputHandler's third mode runs it).
 */
class ReportDrawnObserver(
    val fullyDrawnReporter: FullyDrawnReporter,
    val observedScope: () -> Boolean,
    val onReadsChanged: (() -> Boolean) -> Unit,
) {
    val snapshotStateObserver = SnapshotStateObserver { it() }
}
