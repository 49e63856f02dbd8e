// Stand-in for `app.camera.callbacks.SurfaceProcessorRequest`, a made-up type (camera-core's SurfaceOutputImpl
// under another name) that ProcessorTask asks to close: only that call.
package app.camera.callbacks

interface SurfaceProcessorRequest {
    fun requestClose()
}
