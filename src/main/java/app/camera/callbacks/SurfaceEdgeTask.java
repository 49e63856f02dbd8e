package app.camera.callbacks;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.processing.SurfaceEdge;

public final class SurfaceEdgeTask implements Runnable {
    public final int kind;
    public final SurfaceEdge edge;

    /**
     * Kind 0 reposts itself as kind 1 on CameraXExecutors.mainThreadExecutor(). Any other kind calls
     * invalidate() on the edge unless it is closed.
     */
    public SurfaceEdgeTask(SurfaceEdge surfaceEdge, int kind) {
        this.kind = kind;
        this.edge = surfaceEdge;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                SurfaceEdge edge = this.edge;
                CameraXExecutors.mainThreadExecutor().execute(new SurfaceEdgeTask(edge, 1));
                return;
            default:
                if (!this.edge.isClosed()) {
                    this.edge.invalidate();
                    return;
                }
                return;
        }
    }
}
