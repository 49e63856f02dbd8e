/*
 * Wraps one captured value and an integer kind in a one-argument function. The kind picks the
 * branch: read a CameraX future, compare a pair's first element with a captured string, render an
 * element, or test whether a map entry's view transition name is in a captured collection.
 */
package app.camera

import android.view.View
import androidx.camera.core.CameraX
import androidx.collection.ObjectList
import androidx.collection.ScatterSet
import androidx.core.view.ViewCompat
import kotlin.jvm.internal.Lambda

// Dispatches on kind to one of several captured actions.
class ConfigurableLambda(val captured: Any?, val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Any kind other than 0 through 3 falls to the map-entry branch, and kind 0 ignores arg.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {  (captured as CameraX).initializeFuture }
            1 -> {
                val entryKey = (arg as Pair<*, *>).first
                entryKey == (captured as String?)
            }
            2 -> {
                // Kinds 2 and 3 return "(this)" when the element is the container itself, so
                // rendering a self-containing collection does not recurse.
                val list = captured as ObjectList<*>?
                if (arg === list) "(this)" else arg.toString()
            }
            3 -> {
                val set = captured as ScatterSet<*>?
                if (arg === set) "(this)" else arg.toString()
            }
            else -> {
                val entry = arg as Map.Entry<*, *>
                val view = entry.value as View
                (captured as Collection<*>).contains(ViewCompat.getTransitionName(view))
            }
        }
    }
}
