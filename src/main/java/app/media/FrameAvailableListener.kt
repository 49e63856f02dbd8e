/*
 * Turns each SurfaceTexture frame callback into a flag under the output surface's lock, waking the
 * thread in awaitNewImage; a second frame arriving before that flag is consumed throws.
 */
package app.media

import android.graphics.SurfaceTexture

internal class FrameAvailableListener(private val outputSurface: EglOutputSurface) : SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        synchronized(outputSurface.frameLock) {
            if (outputSurface.frameAvailable) {
                throw RuntimeException("mFrameAvailable已设置，帧被丢弃")
            }
            outputSurface.frameAvailable = true
            outputSurface.frameLock.notifyAll()
        }
    }
}
