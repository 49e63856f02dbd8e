/*
 * Tests BottomBar and BottomBarItem in a plain Robolectric activity. Every bar made by bar()
 * records its selection, reselection, unselection and double-click callbacks as strings in the
 * shared events list, so one assertion checks both which callbacks ran and their order. The tests
 * cover selection by code and by click, the unread and message badges, a bar with no listener,
 * saving and restoring the selected position, and a Lottie tab.
 */
package com.lee.bottom

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.lee.bottom.layout.R
import com.lee.bottom.layout.bottom.BottomBar
import com.lee.bottom.layout.bottom.BottomBarItem
import com.lee.bottom.layout.bottom.BottomConfig
import com.lee.bottom.layout.callbacks.OnTabDoubleClickWhenAlreadySelectedListener
import com.lee.bottom.layout.callbacks.OnTabSelectedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BottomBarTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    /**
     * Each tab gets plain colour drawables for its two icons and an unread threshold of 99; a
     * Lottie file name is set only when one is passed.
     */
    private fun item(lottie: String? = null) = BottomBarItem(activity).apply {
        config = BottomConfig(
            normalIcon = ColorDrawable(Color.GRAY), selectedIcon = ColorDrawable(Color.BLUE), lottieJson = lottie,
            titleNormalColor = android.R.color.darker_gray, titleSelectedColor = android.R.color.black, unreadNumThreshold = 99
        )
    }

    /**
     * The listeners are set after the tabs are added, and every callback appends to the shared
     * events list.
     */
    private fun bar(count: Int) = BottomBar(activity).apply {
        repeat(count) { addItem(item()) }
        setTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(position: Int, previousPosition: Int) { events += "selected $position from $previousPosition" }
            override fun onTabReselected(position: Int) { events += "reselected $position" }
            override fun onTabUnselected(position: Int) { events += "unselected $position" }
        })
        setTabDoubleClickListener(object : OnTabDoubleClickWhenAlreadySelectedListener {
            override fun onTabDoubleClicked(position: Int) { events += "double $position" }
        })
    }

    @Test
    fun selectsTabsReportsDoubleClickAndShowsBadges() {
        val bar = bar(3)
        // Selecting 0 while 0 is already current reports both "selected 0 from 0" and "reselected
        // 0", as the expected list shows.
        bar.setCurrentItem(0)
        // A click on another tab reports its selection before the old tab's unselection: "selected
        // 2 from 0", then "unselected 0".
        bar.getChildAt(2).performClick()
        assertEquals(2, bar.currentPosition)
        assertTrue(bar.getChildAt(2).isSelected)
        assertFalse(bar.getChildAt(0).isSelected)
        // The first click on the current tab starts the window, the next one within it is a double click.
        bar.getChildAt(2).performClick()
        bar.getChildAt(2).performClick()
        assertEquals(
            listOf("selected 0 from 0", "reselected 0", "selected 2 from 0", "unselected 0", "reselected 2", "reselected 2", "double 2"),
            events
        )

        val tab = bar.getChildAt(1) as BottomBarItem
        // 150 is above the threshold of 99, so the count shows as "99+"; 7 is below it and shows
        // as it is.
        tab.setUnreadNum(150)
        assertEquals("99+", tab.unreadNumView!!.text)
        tab.setUnreadNum(7)
        assertEquals("7", tab.unreadNumView!!.text)
        // A message replaces the count badge, and showOnly then leaves just the point badge
        // visible.
        tab.setMsg("new")
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(tab.unreadNumView!!.visibility, tab.messageView!!.visibility))
        tab.showOnly(tab.pointView)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(tab.messageView!!.visibility, tab.pointView!!.visibility))
        // A count of zero hides the count badge.
        tab.setUnreadNum(0)
        assertEquals(View.GONE, tab.unreadNumView!!.visibility)
    }

    @Test
    fun withoutSelectionListenerClicksChangeNothing() {
        // Without a selection listener a click leaves position 0 current and tab 1 unselected.
        val bar = BottomBar(activity).apply { addItem(item()); addItem(item()) }
        bar.getChildAt(1).performClick()
        assertEquals(0, bar.currentPosition)
        assertFalse(bar.getChildAt(1).isSelected)
    }

    @Test
    fun restoresSelectionFromSavedState() {
        val bar = bar(3)
        bar.setCurrentItem(1)
        val state = android.util.SparseArray<android.os.Parcelable>()
        // Hierarchy state is stored under the view id, so the restored bar needs the same id, 42.
        bar.id = 42
        bar.saveHierarchyState(state)
        val restored = bar(3).apply { id = 42 }
        restored.restoreHierarchyState(state)
        assertEquals(1, restored.currentPosition)
        assertTrue(restored.getChildAt(1).isSelected)
    }

    @Test
    fun lottieTabShowsAnimationInsteadOfIcon() {
        val tab = item(lottie = "tab.json")
        val lottie = tab.findViewById<LottieAnimationView>(R.id.lottieView)!!
        // The asset is not there in the test; the empty failure listener takes the place of
        // Lottie's default one, which throws when loading fails.
        lottie.setFailureListener { }
        tab.isSelected = true
        assertEquals(View.VISIBLE, lottie.visibility)
        assertEquals(View.GONE, tab.iconView!!.visibility)
    }
}
