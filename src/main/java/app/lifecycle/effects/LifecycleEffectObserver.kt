package app.lifecycle.effects

import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Shared observer: kind 0 drives a resume/pause effect, kind 1 a start/stop effect,
 * any other kind keeps a menu provider in sync with a minimum lifecycle state.
 */
class LifecycleEffectObserver(
    val scope: Any,
    val lastEvent: Serializable,
    val effect: Any,
    val kind: Int
) : LifecycleEventObserver {

    /**
     * The casts depend on kind. Each branch reads scope, lastEvent and effect as its own types, so
     * a wrong pairing throws ClassCastException on the first event it handles.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // The holder keeps the result of the last ON_RESUME call, so the matching ON_PAUSE
                // can find its pause-or-dispose block.
                val lastResult = lastEvent as Ref.ObjectRef<Any?>
                when (event) {
                    Lifecycle.Event.ON_RESUME ->
                        lastResult.element =
                            (effect as (LifecycleResumePauseEffectScope) -> Any?)(
                                scope as LifecycleResumePauseEffectScope
                            )

                    Lifecycle.Event.ON_PAUSE -> {
                        // If no resume result is stored, the slot is only cleared.
                        val lastPauseOrDispose = lastResult.element as LifecyclePauseOrDisposeEffectResult?
                        if (lastPauseOrDispose != null) {
                            lastPauseOrDispose.runPauseOrOnDisposeEffect()
                            throw NullPointerException()
                        }
                        // clear our reference to any onPauseOrDispose calls
                        lastResult.element = null
                    }

                    else -> {}
                }
            }

            1 -> {
                // This is the same bookkeeping as kind 0, driven by ON_START and ON_STOP.
                val lastResult = lastEvent as Ref.ObjectRef<Any?>
                when (event) {
                    Lifecycle.Event.ON_START ->
                        lastResult.element =
                            (effect as (LifecycleStartStopEffectScope) -> Any?)(
                                scope as LifecycleStartStopEffectScope
                            )

                    Lifecycle.Event.ON_STOP -> {
                        val lastStopOrDispose = lastResult.element as LifecycleStopOrDisposeEffectResult?
                        if (lastStopOrDispose != null) {
                            lastStopOrDispose.runStopOrDisposeEffect()
                            throw NullPointerException()
                        }
                        lastResult.element = null
                    }

                    else -> {}
                }
            }

            else -> {
                // In this branch scope is the MenuHostHelper, lastEvent is the minimum
                // Lifecycle.State and effect is the MenuProvider.
                val menuHostHelper = scope as MenuHostHelper
                val minState = lastEvent as Lifecycle.State
                val invalidateMenu = menuHostHelper.mOnInvalidateMenuCallback
                val menuProviders = menuHostHelper.mMenuProviders
                val provider = effect as MenuProvider
                // ON_DESTROY is tested ahead of the last comparison. Each add or remove through
                // menuProviders is followed by the invalidate callback.
                if (event == Lifecycle.Event.Companion.c(minState)) {
                    menuProviders.add(provider)
                    invalidateMenu.run()
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    menuHostHelper.b(provider)
                } else if (event == Lifecycle.Event.Companion.a(minState)) {
                    menuProviders.remove(provider)
                    invalidateMenu.run()
                }
            }
        }
    }
}
