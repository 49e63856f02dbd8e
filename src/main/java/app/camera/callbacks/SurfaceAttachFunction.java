package app.camera.callbacks;

import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.core.util.Preconditions;

import com.google.common.util.concurrent.ListenableFuture;

import executors.DirectTaskExecutor;
import futures.FailedFuture;

/**
 * Turns the Surface into a linked SurfaceProcessorRequest for the owner; each owner accepts only
 * one such link.
 */
public final class SurfaceAttachFunction implements AsyncFunction {
    public final SurfaceEdge edge;
    public final ProcessorSurfaceOwner owner;
    public final int sourceId;
    public final androidx.camera.core.e_2 first;
    public final androidx.camera.core.e_2 second;

    public SurfaceAttachFunction(SurfaceEdge surfaceEdge, ProcessorSurfaceOwner surfaceOwner, int sourceId, androidx.camera.core.e_2 first, androidx.camera.core.e_2 second) {
        this.edge = surfaceEdge;
        this.owner = surfaceOwner;
        this.sourceId = sourceId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        Surface surface = (Surface) input;
        ProcessorSurfaceOwner surfaceOwner = this.owner;
        SurfaceEdge surfaceEdge = this.edge;

        // A closed owner yields a failed future rather than throwing out of apply.
        try {
            surfaceOwner.checkNotClosed();
        } catch (DeferrableSurface.SurfaceClosedException e) {
            return new FailedFuture(e, 1);
        }

        Size size = surfaceEdge.g.d();
        androidx.camera.core.e_2 first = this.first;
        androidx.camera.core.e_2 second = this.second;
        SurfaceProcessorRequest request = new SurfaceProcessorRequest(surface, this.sourceId, size, first, second);
        // Detach is registered on the request's close future with a direct executor, so it runs on
        // whichever thread completes that future.
        ProcessorTask closeTask = new ProcessorTask(surfaceOwner, 1);
        DirectTaskExecutor executor = CameraXExecutors.a();
        request.closeFuture.b.i(executor, closeTask);
        // A second link fails here, and the consumer field is set only after this check passes.
        Preconditions.f("Consumer can only be linked once.", surfaceOwner.consumer == null);
        surfaceOwner.consumer = request;
        return Futures.e(request);
    }
}
