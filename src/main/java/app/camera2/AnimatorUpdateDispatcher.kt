/*
 * Routes ValueAnimator frames to one of several targets, chosen by the index given at
 * construction. The receiver is typed only as KeyEvent.Callback, which activities and views both
 * implement. Each branch casts it to the type its index expects, so a mismatched index and
 * receiver fail with ClassCastException on the first frame.
 */
package app.camera2

import android.animation.ValueAnimator
import android.view.KeyEvent
import androidx.camera.core.Logger
import androidx.camera.view.ScreenFlashView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils
import com.lee.composeease.ui.camera.CameraActivity

internal class AnimatorUpdateDispatcher(
    private val index: Int,
    private val receiver: KeyEvent.Callback,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(index) {
            // Index 0 needs an Int animator such as one from ofInt, because animatedValue is cast
            // to Int before it reaches the progress bar.
            0 ->
            run { (receiver as CameraActivity).binding.progressBar.setProgress(animation.animatedValue as Int) }
            1 -> run {
                (receiver as ScreenFlashView).run {
                    Logger.d(
                        "ScreenFlashView",
                        "animateToFullOpacity: value = " + animation.animatedValue as Float
                    )
                    alpha = animation.animatedValue as Float
                }
            }
            // Indices 1 and 2 need Float animators. Any index other than 0, 1 or 2 treats the
            // receiver as a DrawerLayout and passes the frame to the scrim close listener obtained
            // from DrawerLayoutUtils.
            2 -> (receiver as ClippableRoundedCornerLayout).updateCornerRadius(animation.animatedValue as Float)
            else -> DrawerLayoutUtils.getScrimCloseAnimatorUpdateListener(receiver as DrawerLayout).onAnimationUpdate(animation)
        }
    }
}
