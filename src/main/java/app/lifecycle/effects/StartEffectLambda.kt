package app.lifecycle.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.compose.`LifecycleEffectKt$LifecycleStartEffectImpl$1$1$invoke$$inlined$onDispose$1`
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import kotlin.jvm.internal.Ref

class StartEffectLambda(
    val owner: androidx.lifecycle.LifecycleOwner,
    val providedScope: LifecycleStartStopEffectScope,
    val effect: LifecycleStartStopEffectScope.() -> LifecycleStopOrDisposeEffectResult
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(dse: DisposableEffectScope): DisposableEffectResult {
        // A new holder is made for each effect run. The observer and the dispose result share it,
        // so disposal sees the last start result.
        val lastEvent = Ref.ObjectRef<LifecycleStopOrDisposeEffectResult?>()

        val observer = LifecycleEffectObserver(
            providedScope,
            lastEvent,
            effect,
            1
        )
        // Adding the observer replays events up to the current state, so an owner that is already
        // started runs the effect at once.
        owner.lifecycle.addObserver(observer)
        return `LifecycleEffectKt$LifecycleStartEffectImpl$1$1$invoke$$inlined$onDispose$1`(owner, observer, lastEvent)
    }
}
