package app.ui

import android.view.ViewGroup
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.core.Logger
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.sidesheet.SideSheetBehavior
import com.lee.bottom.layout.bottom.BottomBar
import java.util.LinkedHashSet
import holder.CallbackHolder
import callback.CallbackOwner

// Dispatches on kind to one of several captured actions that take an int.
class ConfigurableRunnable(val target: Any?, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val view = target as BottomBar
                // A missing child at this index makes getChildAt return null and the call throws.
                view.getChildAt(position).performClick()
            }
            1 -> {
                val stream = target as BufferedAudioStream
                val previous = stream.l
                if (previous != position) {
                    val frameSize = stream.h
                    // Round down to a whole number of frames.
                    stream.l = frameSize * (position / frameSize)
                    Logger.a("BufferedAudioStream", "Update buffer size from $previous to ${stream.l}")
                }
            }
            2 -> {
                val d = target as androidx.camera.video.internal.encoder.d_2
                val pendingReset = d.j
                val encoder = d.k
                if (pendingReset) {
                    Logger.h(encoder.a, "Receives input frame after codec is reset.")
                } else {
                    // Ordinals 1–6 queue the value and call j(). Ordinals 0, 7 and 8 drop it
                    // silently.
                    when (encoder.t.ordinal) {
                        1, 2, 3, 4, 5, 6 -> { encoder.k.offer(position); encoder.j() }
                        0, 7, 8 -> {}
                        else -> throw IllegalStateException("Unknown state: ${encoder.t}")
                    }
                }
            }
            3 -> {
                val b = target as SideSheetBehavior<*>
                SideSheetBehavior.b(b, position)
            }
            4 -> {
                val c = target as CameraCaptureCallback
                c.a(position)
            }
            5 -> {
                val set = target as LinkedHashSet<*>
                // Iterates the live set, so the set must not change during the loop.
                var s = set.iterator()
                while (s.hasNext()) {
                    val session = s.next() as SynchronizedCaptureSession
                    session.f(position)
                }
            }
            6 -> {
                val c = target as ResourcesCompat.FontCallback
                c.onFontRetrievalFailed(position)
            }
            else -> {
                val listener = (target as CallbackHolder).owner
                (listener as CallbackOwner).callback?.onValue(position)
            }
        }
    }
}
