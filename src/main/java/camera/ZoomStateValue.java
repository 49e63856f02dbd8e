/*
 * Holds one immutable snapshot of zoom ratio, its limits and linear zoom, with value equality and
 * hashing over all four floats.
 */
package camera;

import androidx.camera.core.internal.ImmutableZoomState;

/**
 * The getters return the constructor values as given; nothing is validated, so min need not be
 * below max.
 */
public final class ZoomStateValue extends ImmutableZoomState {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    /**
     * Arguments arrive as zoom, max, min, linear, but the getters are declared as max, min, zoom,
     * linear in that order.
     */
    public ZoomStateValue(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        super();
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public final float getMaxZoomRatio() {
        return this.maxZoomRatio;
    }

    @Override
    public final float getMinZoomRatio() {
        return this.minZoomRatio;
    }

    @Override
    public final float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public final float getLinearZoom() {
        return this.linearZoom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ImmutableZoomState) {
            ImmutableZoomState other = (ImmutableZoomState) obj;
            // Comparing floatToIntBits makes two NaN values equal and keeps 0.0 and -0.0 apart,
            // unlike ==, which keeps equals consistent with hashCode.
            if (Float.floatToIntBits(this.zoomRatio) == Float.floatToIntBits(((ZoomStateValue) other).zoomRatio) && Float.floatToIntBits(this.maxZoomRatio) == Float.floatToIntBits(((ZoomStateValue) other).maxZoomRatio) && Float.floatToIntBits(this.minZoomRatio) == Float.floatToIntBits(((ZoomStateValue) other).minZoomRatio) && Float.floatToIntBits(this.linearZoom) == Float.floatToIntBits(((ZoomStateValue) other).linearZoom)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the zoom bits XORed with 1000003, then each step multiplies by 1000003 and
        // XORs in the next float's bits in the order max, min, linear.
        return (((Float.floatToIntBits(this.zoomRatio) ^ 1000003) * 1000003 ^ Float.floatToIntBits(this.maxZoomRatio)) * 1000003 ^ Float.floatToIntBits(this.minZoomRatio)) * 1000003 ^ Float.floatToIntBits(this.linearZoom);
    }

    @Override
    public final String toString() {
        // The label reads ImmutableZoomState and lists fields in hashing order rather than getter
        // order.
        return "ImmutableZoomState{zoomRatio=" + this.zoomRatio + ", maxZoomRatio=" + this.maxZoomRatio + ", minZoomRatio=" + this.minZoomRatio + ", linearZoom=" + this.linearZoom + "}";
    }
}
