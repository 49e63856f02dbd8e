/*
 * Tests the toolbar base classes under Robolectric with a TextView content binding. The activity
 * case checks the title texts, the end drawable and its padding, the click routing and the back
 * fallback that finishes. The fragment case hides the title bar, routes back to
 * fragmentBackPressed and checks that AutoClearedValue survives a sibling's view going away but is
 * cleared when this fragment's own view is destroyed. After that, reading the binding throws.
 */
package com.lee.baseactivity

import android.app.Application
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.activities.BaseToolbarActivity
import com.lee.baseactivity.fragments.BaseToolbarFragment
import com.lee.baseactivity.utils.AutoClearedValue
import com.lee.composeease.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The inflated TextView is itself the root of the binding.
 */
class TextBinding(private val text: TextView) : ViewBinding { override fun getRoot() = text }

/**
 * Supplies every toolbar slot, so each one can be asserted on.
 */
class OrdersActivity : BaseToolbarActivity<TextBinding, CounterViewModel>() {
    val clicks = mutableListOf<String>()
    override fun createViewModel() = CounterViewModel()
    override val titleMain: String? get() = "Orders"
    override val titleEnd: String? get() = "Add"
    override val titleEndDrawable: Int? get() = R.drawable.ic_back
    /**
     * Each action appends a label, so the order of the clicks can be checked.
     */
    override fun titleMainAction(): (() -> Unit)? = { clicks += "title" }
    override fun titleEndAction(): (() -> Unit)? = { clicks += "end" }
    /**
     * The platform layout whose root is a single TextView, hence the cast when the binding is
     * built.
     */
    override fun getContentLayoutRes() = android.R.layout.simple_list_item_1
    override fun createContentBinding(inflatedView: View) = TextBinding(inflatedView as TextView)
    /**
     * Runs once the content binding exists, so the text set here is visible to the assertions.
     */
    override fun onContentBindingCreated(savedInstanceState: Bundle?) { contentBinding.root.text = "3 orders" }
}

class OrdersFragment : BaseToolbarFragment<TextBinding, CounterViewModel>() {
    val clicks = mutableListOf<String>()
    /**
     * Assigned in onContentBindingCreated and read by the test after transactions.
     */
    var cleared: AutoClearedValue<String>? = null
    override fun createViewModel() = CounterViewModel()
    /**
     * False hides the title bar, which the test expects to be GONE.
     */
    override val titleShow: Boolean get() = false
    /**
     * Records that the title back button was routed here.
     */
    override fun fragmentBackPressed() { clicks += "back" }
    override fun getContentLayoutRes() = android.R.layout.simple_list_item_1
    override fun createContentBinding(inflatedView: View) = TextBinding(inflatedView as TextView)
    override fun onContentBindingCreated(savedInstanceState: Bundle?) {
        contentBinding.root.text = "fragment orders"
        // Created after the view exists, so it follows this fragment's view lifecycle.
        cleared = AutoClearedValue(this, "view data")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseToolbarTest {

    @Test
    fun toolbarActivityShowsTitleBarAndInflatesContent() {
        val activity = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        // The title bar's own included binding inside the base layout.
        val title = activity.binding.layoutTitle
        assertEquals("Orders", title.tvTitle.text)
        assertEquals("Add", title.tvEnd.text)
        // Index 0 is the left drawable, set from titleEndDrawable.
        assertNotNull(title.tvEnd.compoundDrawables[0])
        // 7 dp converted with the system density; at density 2 it is 14 px, truncated to an int
        // for the comparison.
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, android.content.res.Resources.getSystem().displayMetrics)
        assertEquals(gap.toInt(), title.tvEnd.compoundDrawablePadding)
        assertEquals("3 orders", activity.contentBinding.root.text)

        title.tvEnd.performClick()
        title.tvTitle.performClick()
        // The click order is kept: end first, then title.
        assertEquals(listOf("end", "title"), activity.clicks)
        // No titleBackAction: back falls back to onBackPressed, which finishes the page.
        title.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolbarFragmentHidesTitleRoutesBackAndClearsViewValue() {
        // A plain host activity, fully set up before fragments are added.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = OrdersFragment()
        host.setContentView(FrameLayout(host).apply { id = View.generateViewId() })
        // Reads back the generated id of the frame that setContentView placed under the content
        // root.
        val container = (host.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0)).id
        // commitNow builds the fragment's view synchronously, so its bindings can be read right
        // away.
        host.supportFragmentManager.beginTransaction().add(container, fragment).commitNow()

        assertEquals(View.GONE, fragment.binding.layoutTitle.root.visibility)
        assertEquals("fragment orders", fragment.contentBinding.root.text)
        fragment.binding.layoutTitle.ivBack.performClick()
        assertEquals(listOf("back"), fragment.clicks)
        // A sibling's view going away leaves this fragment's value in place.
        val sibling = Fragment(android.R.layout.simple_list_item_1).also { host.supportFragmentManager.beginTransaction().add(container, it).commitNow() }
        host.supportFragmentManager.beginTransaction().remove(sibling).commitNow()
        assertEquals("view data", fragment.cleared!!.get())

        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Removing this fragment destroys its view, which clears the value.
        assertNull(fragment.cleared!!.get())
        // Reading the binding after its view is destroyed throws a NullPointerException.
        assertThrows(NullPointerException::class.java) { fragment.binding } // the destroyed view's binding is let go
    }
}
