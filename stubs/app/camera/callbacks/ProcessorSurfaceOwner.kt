// Stand-in for `app.camera.callbacks.ProcessorSurfaceOwner`, a made-up class (it stands for camera-core's
// SurfaceEdge.SettableSurface, whose members are private there) that ProcessorTask drives. Only the members
// ProcessorTask uses: the linked consumer, the provider, the close completer, attach and detach.
package app.camera.callbacks

import androidx.concurrent.futures.CallbackToFutureAdapter

abstract class ProcessorSurfaceOwner {
    @JvmField var consumer: SurfaceProcessorRequest? = null
    @JvmField var provider: Any? = null
    @JvmField var completer: CallbackToFutureAdapter.Completer<Void>? = null

    abstract fun attach()

    abstract fun detach()
}
