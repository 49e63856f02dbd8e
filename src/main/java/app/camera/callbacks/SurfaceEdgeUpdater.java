package app.camera.callbacks;

import androidx.camera.core.processing.SurfaceEdge;

/**
 * Applies a new rotation and format to the edge, calling f() once only if at least one of them
 * changed.
 */
public final class SurfaceEdgeUpdater implements Runnable {
    public final SurfaceEdge edge;
    public final int targetRotation;
    public final int targetFormat;

    public SurfaceEdgeUpdater(SurfaceEdge surfaceEdge, int rotation, int format) {
        edge = surfaceEdge;
        targetRotation = rotation;
        targetFormat = format;
    }

    @Override
    public final void run() {

        SurfaceEdge edge = this.edge;
        int rotation = this.targetRotation;
        int format = this.targetFormat;
        int count = 0;

        if (edge.i != rotation) {
            edge.i = rotation;
            count = 1;
        }

        if (edge.h != format) {
            count = 1;
            edge.h = format;
        }

        // One f() call covers both changes; f() is skipped when neither value differs.
        if (count != 0) {
            edge.f();
        }
    }
}
