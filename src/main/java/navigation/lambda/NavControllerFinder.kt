/*
 * Reads the NavController stored in a view's tag, accepting it held directly or through a weak
 * reference.
 */
package navigation.lambda

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.R
import java.lang.ref.WeakReference

object NavControllerFinder : (View) -> NavController?  {
    override fun invoke(view: View): NavController? {
        val tag = view.getTag(R.id.nav_controller_view_tag)
        // Any other tag yields null.
        return when (tag) {
            is WeakReference<*> -> tag.get() as NavController?
            is NavController -> tag
            else -> null
        }
    }
}
