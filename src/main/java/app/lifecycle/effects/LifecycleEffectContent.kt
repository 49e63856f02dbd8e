package app.lifecycle.effects

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

class LifecycleEffectContent(
    val owner: LifecycleOwner,
    val scope: LifecycleOwner,
    val content: Function1<*, *>,
    val changed: Int,
    val onKind: Int,
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, ignoredChanged: Int) =
        when (onKind) {
            // onKind 0 passes the resume/pause types to LifecycleEffectKt.a, and any other value
            // passes the start/stop types to b. The stored flags are reused with bit 0 set, and
            // ignoredChanged is dropped.
            0 -> LifecycleEffectKt.a(
                owner,
                scope as LifecycleResumePauseEffectScope,
                content as LifecycleResumePauseEffectScope.() -> LifecyclePauseOrDisposeEffectResult,
                composer,
                updateChangedFlags(changed or 1)
            )
            else /* start/stop effect */ -> LifecycleEffectKt.b(
                owner,
                scope as LifecycleStartStopEffectScope,
                content as LifecycleStartStopEffectScope.() -> LifecycleStopOrDisposeEffectResult,
                composer,
                updateChangedFlags(changed or 1)
            )

        }
}
