/*
 * Returns a view's parent, or null when that parent isn't a View.
 */
package navigation.lambda

import android.view.View

object ParentViewGetter : (View) -> View?  {
    override fun invoke(view: View): View? = view.parent as? View
}
