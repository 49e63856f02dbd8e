/*
 * Packs one of two deferred jobs into a Runnable that can be posted and run later. Index 0 binds
 * the camera preview for a CameraActivity, and index 1 calls FragmentTransition.a for a pair of
 * fragment operations. The private constructor stores three untyped slots plus a flag. Each public
 * constructor fixes the index and the order of those slots, so run can cast them back to the types
 * that constructor accepted.
 */
package app.camera2

import android.view.View
import androidx.camera.view.PreviewView
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentTransition
import androidx.fragment.app.SpecialEffectsController
import camera.CameraCaptureState
import com.lee.composeease.ui.camera.CameraActivity

internal class CameraTransitionTask private constructor(
    private val index: Int,
    private val first: Any,
    private val second: Any,
    private val flag: Boolean,
    private val third: Any,
) : Runnable {
    /**
     * This constructor uses index 0. The flag slot carries isCamera2Supported, and the third slot
     * holds the PreviewView, which run passes to bindCameraPreview after the state.
     */
    constructor(
        activity: CameraActivity,
        cameraState: CameraCaptureState,
        previewView: PreviewView,
        isCamera2Supported: Boolean
    ) : this(0, activity, cameraState, isCamera2Supported, previewView)

    /**
     * This constructor uses index 1. The two operations fill the first and second slots, isPop
     * fills the flag, and the view map fills the third slot.
     */
    constructor(
        lastIn: SpecialEffectsController.Operation,
        firstOut: SpecialEffectsController.Operation,
        isPop: Boolean,
        lastInViews: ArrayMap<String, View>
    ) : this(1, lastIn, firstOut, isPop, lastInViews)

    override fun run() {
        when (index) {
            0 -> CameraActivity.bindCameraPreview(
                first as CameraActivity,
                second as CameraCaptureState,
                third as PreviewView,
                flag
            )
            else -> {
                // The unchecked cast holds because the index 1 constructor is the only way an
                // ArrayMap gets into the third slot.
                @Suppress("UNCHECKED_CAST")
                val lastInViews = third as ArrayMap<String, View>
                FragmentTransition.a(
                    (first as SpecialEffectsController.Operation).fragment,
                    (second as SpecialEffectsController.Operation).fragment,
                    flag,
                    lastInViews
                )
            }
        }
    }
}
