package app.lifecycle.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.compose.`LifecycleEffectKt$LifecycleResumeEffectImpl$1$1$invoke$$inlined$onDispose$1`
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import kotlin.jvm.internal.Ref

class ResumeEffectLambda(
    val owner: androidx.lifecycle.LifecycleOwner,
    val providedScope: LifecycleResumePauseEffectScope,
    val effect: LifecycleResumePauseEffectScope.() -> LifecyclePauseOrDisposeEffectResult
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        // A new holder is made for each effect run. The observer and the dispose result share it,
        // so disposal sees the last resume result.
        val lastEvent = Ref.ObjectRef<LifecyclePauseOrDisposeEffectResult?>()

        val observer = LifecycleEffectObserver(
            providedScope,
            lastEvent,
            effect,
            0
        )
        // Adding the observer replays events up to the current state, so an owner that is already
        // resumed runs the effect at once.
        owner.lifecycle.addObserver(observer)
        return `LifecycleEffectKt$LifecycleResumeEffectImpl$1$1$invoke$$inlined$onDispose$1`(owner, observer, lastEvent)
    }
}
