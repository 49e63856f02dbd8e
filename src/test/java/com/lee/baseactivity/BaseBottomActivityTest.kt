/*
 * Drives BaseBottomActivity under Robolectric through a small two-tab subclass whose binding is
 * built in code: a frame container above a BottomBar. The first test checks the tab switch, which
 * shows one fragment and hides the other, and the back sequence: return to the default tab, warn
 * with a toast, then finish. The second test expects construction to fail when a tab config has
 * neither icons nor animation. The looper is idled, and pending transactions are executed, before
 * each fragment check.
 */
package com.lee.baseactivity

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.activities.BaseBottomActivity
import com.lee.bottom.layout.bottom.BottomBar
import com.lee.bottom.layout.bottom.BottomConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import android.os.Looper

/**
 * Empty fragments whose distinct class names give them distinct tags.
 */
class HomeFragment : Fragment()
class MeFragment : Fragment()

/**
 * A hand-built ViewBinding, so no layout XML is needed.
 */
class TabsBinding(private val root: LinearLayout, val container: FrameLayout, val bar: BottomBar) : ViewBinding {
    override fun getRoot() = root
}

class TabsActivity : BaseBottomActivity<TabsBinding, CounterViewModel>() {
    /**
     * The fragments are created once per activity, so the same instances are handed back each
     * time.
     */
    private val fragments = listOf(HomeFragment(), MeFragment())
    override fun createViewModel() = CounterViewModel()
    override fun createBinding(inflater: android.view.LayoutInflater?, container: android.view.ViewGroup?): TabsBinding {
        // A generated id lets fragment transactions target this frame.
        val frame = FrameLayout(this).apply { id = View.generateViewId() }
        val bar = BottomBar(this)
        // The container comes first in the vertical layout, with the bar below it.
        return TabsBinding(LinearLayout(this).apply { addView(frame); addView(bar) }, frame, bar)
    }
    override fun getBottomFragments(): List<Fragment> = fragments
    /**
     * Two tabs, titled in order, with plain colour drawables as the normal and selected icons.
     */
    override fun createBottomConfig() = listOf("Home", "Me").map {
        BottomConfig(
            normalIcon = ColorDrawable(Color.GRAY), selectedIcon = ColorDrawable(Color.BLUE), title = it,
            titleNormalColor = android.R.color.darker_gray, titleSelectedColor = android.R.color.black,
            unreadTextSize = 10, unreadTextColor = android.R.color.white, msgTextSize = 10,
            msgTextColor = android.R.color.white, unreadNumThreshold = 99
        )
    }
    override fun getBottomBar() = binding.bar
    /**
     * The id must belong to a view inside the content view, which is why createBinding assigns it.
     */
    override fun getFragmentContainer() = binding.container.id
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseBottomActivityTest {

    @Test
    fun tabsSwitchFragmentsAndSecondBackPressExits() {
        // setup drives the activity through create, start and resume.
        val activity = Robolectric.buildActivity(TabsActivity::class.java).setup().get()
        // Idling runs any posted work, so the first tab's fragment is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val fm = activity.supportFragmentManager
        // Fragments are looked up by the canonical class name, the tag the test expects the base
        // activity to use.
        val home = fm.findFragmentByTag(HomeFragment::class.java.canonicalName)!!
        // The first tab's fragment is added and visible.
        assertTrue(home.isAdded && !home.isHidden)
        // The bar's first child must be a BottomBarItem whose title view shows the first config's
        // title.
        assertEquals("Home", activity.binding.bar.getChildAt(0).let { (it as com.lee.bottom.layout.bottom.BottomBarItem).titleView!!.text })

        activity.binding.bar.getChildAt(1).performClick()
        // Flushes the tab switch's transaction before the checks.
        fm.executePendingTransactions()
        assertTrue(fm.findFragmentByTag(MeFragment::class.java.canonicalName)!!.let { it.isAdded && !it.isHidden })
        // The previous tab's fragment is hidden, not removed.
        assertTrue(home.isHidden)

        // Back first returns to the default tab, then asks for a second press.
        activity.onBackPressed()
        // Lets the switch back to the first tab finish before the position is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.binding.bar.currentPosition)
        activity.onBackPressed()
        // On the default tab, back only shows the double-check toast.
        assertEquals(activity.getString(com.lee.baseactivity.R.string.exit_double_check), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // No clock time passes between the presses, so this press falls within the double-check
        // window and finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * Passes only if construction throws IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun tabWithoutIconsOrLottieIsRefused() {
        // setup throws while the bar is built from a config that has no icons.
        val activity = Robolectric.buildActivity(NoIconTabsActivity::class.java).setup()
    }
}

/**
 * Same structure as TabsActivity, but its only tab has a title and nothing else.
 */
class NoIconTabsActivity : BaseBottomActivity<TabsBinding, CounterViewModel>() {
    override fun createViewModel() = CounterViewModel()
    override fun createBinding(inflater: android.view.LayoutInflater?, container: android.view.ViewGroup?) =
        TabsBinding(LinearLayout(this), FrameLayout(this), BottomBar(this))
    override fun getBottomFragments(): List<Fragment> = listOf(HomeFragment())
    /**
     * The title alone is meant to be refused.
     */
    override fun createBottomConfig() = listOf(BottomConfig(title = "Home"))
    override fun getBottomBar() = binding.bar
    override fun getFragmentContainer() = binding.container.id
}
