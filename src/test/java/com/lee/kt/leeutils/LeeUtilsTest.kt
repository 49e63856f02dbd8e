/*
 * Drives the leeutils helpers under Robolectric on a plain Activity. JUnit builds a new instance
 * for every test, so each test gets a fresh activity and application context. The tests cover the
 * click throttling, single-delivery events and preference-backed LiveData. They also cover the
 * binding adapters, the view and file extensions, and the lifecycle-driven callback queue. The
 * last test checks the divider, all-caps, activity-tracking and interval utilities, and it
 * advances the main looper by hand wherever timing matters.
 */
package com.lee.kt.leeutils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.lee.kt.leeutils.adapter.BaseBindingAdapter
import com.lee.kt.leeutils.adapter.BaseMultipleAdapter
import com.lee.kt.leeutils.extensions.OnSingleClickListener
import com.lee.kt.leeutils.extensions.applyMarginInsets
import com.lee.kt.leeutils.extensions.saveBytesToFile
import com.lee.kt.leeutils.extensions.toggle
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.camera.SnapShotMedia
import com.lee.kt.leeutils.globalcallback.AddCallbackObserver
import com.lee.kt.leeutils.globalcallback.CallbackObserver1
import com.lee.kt.leeutils.globalcallback.CallbackObserver2
import com.lee.kt.leeutils.globalcallback.GlobalCallbackManager
import com.lee.kt.leeutils.lifecycle.Event
import com.lee.kt.leeutils.lifecycle.EventObserver
import com.lee.kt.leeutils.lifecycle.MutableLiveEvent
import com.lee.kt.leeutils.utils.AllCapsTransformationMethod
import com.lee.kt.leeutils.utils.IntervalMediatorLiveData
import com.lee.kt.leeutils.utils.LineDividerDecorator
import com.lee.kt.leeutils.utils.SharedPreferenceBooleanLiveData
import com.lee.kt.leeutils.utils.SharedPreferenceIntLiveData
import com.lee.kt.leeutils.utils.WeakRefActivityLifecycleCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * Wraps a single TextView as the binding's root, so the adapters can be tested without inflating a
 * layout.
 */
class RowBinding(private val text: TextView) : ViewBinding { override fun getRoot() = text }

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeeUtilsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun singleClickListenerDropsRepeatClicksUntilTheIntervalPasses() {
        var runs = 0
        // The listener counts its runs, so each accepted click raises runs by one.
        val button = View(activity).apply { setOnClickListener(OnSingleClickListener { runs++ }) }
        activity.setContentView(button)
        button.performClick()
        // The second click comes straight after the first, and the assertion below expects it to
        // be dropped.
        button.performClick()
        assertEquals(1, runs)
        // Robolectric's paused main looper moves its clock forward 500 ms here, which the next
        // assertion treats as past the listener's interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        button.performClick()
        assertEquals(2, runs)
    }

    @Test
    fun eventIsDeliveredOnceAcrossObservers() {
        val event = MutableLiveEvent<String>()
        val seen = mutableListOf<String>()
        event.observeForever(EventObserver { seen += "first $it" })
        // Both observers wrap the same Event, but only the one registered first is expected to
        // receive its content.
        event.observeForever(EventObserver { seen += "second $it" })
        event.value = Event("saved")
        assertEquals(listOf("first saved"), seen)
        // peekContent still returns the value after it has been handled, so handling marks the
        // Event without clearing it.
        assertEquals("saved", event.value!!.peekContent())
    }

    @Test
    fun sharedPreferenceLiveDataFollowsWritesWhileObserved() {
        val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val count = SharedPreferenceIntLiveData(prefs, "count", 5)
        val dark = SharedPreferenceBooleanLiveData(prefs, "dark", false)
        val counts = mutableListOf<Int>()
        val observer = androidx.lifecycle.Observer<Int> { counts += it }
        // The observer first receives the stored 5 and then the 8 written below; the 9 arrives
        // after removal and is not recorded, which gives the expected list of 5 and 8.
        count.observeForever(observer)
        // dark is observed too, and with an empty body, so that it is active when the commit below
        // changes its key.
        dark.observeForever { }
        prefs.edit().putInt("count", 8).putBoolean("dark", true).commit()
        count.removeObserver(observer)
        prefs.edit().putInt("count", 9).commit()
        assertEquals(listOf(5, 8), counts)
        assertEquals(true, dark.value)
    }

    @Test
    fun adaptersBindTheirItems() {
        val single = object : BaseBindingAdapter<RowBinding, String>() {
            override fun createBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int) = RowBinding(TextView(parent.context))
            override fun onBindItem(binding: RowBinding, item: String) { binding.root.text = item }
        }.apply { items = arrayListOf() }
        val multiple = object : BaseMultipleAdapter<Int>() {
            override fun onBindItem(binding: ViewBinding, item: Int) { (binding.root as TextView).text = "#$item" }
            override fun createBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int) = RowBinding(TextView(parent.context))
            override fun getItemType() = 0
        }.apply { items = arrayListOf(7) }
        // Builds a RecyclerView for the adapter, measures it at exactly 400 by 800 and lays it out
        // so that its rows are created, then returns the rows' texts in child order.
        fun shown(adapter: RecyclerView.Adapter<*>): List<CharSequence> {
            val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
            activity.setContentView(list)
            list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 400, 800)
            return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text }
        }
        single.updateAll(listOf("apple", "pear"))
        assertEquals(listOf("apple", "pear"), shown(single))
        // The multiple-type adapter holds the single item 7, which onBindItem shows as "#7".
        assertEquals(listOf("#7"), shown(multiple))
        single.clearAll()
        assertEquals(0, single.itemCount)
    }

    @Test
    fun viewExtensionsToggleAndPadByMarginsPlusInsets() {
        val view = View(activity)
        // toggle switches a visible view to GONE and then back to VISIBLE.
        view.toggle()
        assertEquals(View.GONE, view.visibility)
        view.toggle()
        assertEquals(View.VISIBLE, view.visibility)

        val frame = FrameLayout(activity).apply {
            // applyMarginInsets is called before any insets arrive, and the dispatch below is what
            // sets the padding.
            layoutParams = ViewGroup.MarginLayoutParams(10, 10).apply { setMargins(1, 16, 3, 4) }
            applyMarginInsets()
        }
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 63, 0, 48)).build()
        ViewCompat.dispatchApplyWindowInsets(frame, insets)
        // Each padding is a margin plus a system-bar inset: the top is 16 + 63 = 79, the bottom 4
        // + 48 = 52, and the left and right have no inset, so they keep 1 and 3.
        assertEquals(listOf(1, 79, 3, 52), listOf(frame.paddingLeft, frame.paddingTop, frame.paddingRight, frame.paddingBottom))
    }

    @Test
    fun saveBytesToFileAppendsOrReplaces() {
        val dir = File(app.filesDir, "a/b").path
        app.saveBytesToFile(dir, "x.txt", "ab".toByteArray(), false)
        // Writing with append true adds "cd" after the earlier "ab", so the file reads "abcd".
        app.saveBytesToFile(dir, "x.txt", "cd".toByteArray(), true)
        assertEquals("abcd", File(dir, "x.txt").readText())
        // Writing with append false replaces the content. The returned uri's path points at the
        // same file, which now holds only "ef".
        val uri = app.saveBytesToFile(dir, "x.txt", "ef".toByteArray(), false)
        assertEquals("ef", File(uri.path!!).readText())
    }

    @Test
    fun callbackObserverDropsTheQueueOnceItIsEmpty() {
        // The queue is stored under this key, and every observer below is built with the same key.
        val key = CameraActivity::class.java.name + SnapShotMedia::class.java.name
        // The same removal rules are checked for each of the three observer types in turn.
        for (observer in listOf(::AddCallbackObserver, ::CallbackObserver1, ::CallbackObserver2)) {
            // A throwaway LifecycleOwner registers the observer with the given callback and then
            // moves from CREATED to DESTROYED; reaching DESTROYED is what triggers the removal.
            fun destroyOwner(callback: Any) = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }.lifecycle.run {
                addObserver(observer(key, callback))
                currentState = Lifecycle.State.CREATED
                currentState = Lifecycle.State.DESTROYED
            }
            val queue = ArrayDeque<Any?>(listOf("chat callback", "camera callback"))
            GlobalCallbackManager.callbackMap[key] = queue
            destroyOwner("camera callback") // each owner takes out its own callback
            assertEquals(listOf("chat callback"), queue.toList())
            destroyOwner("chat callback")
            // Once the second callback is removed the queue is empty, and the map entry for the
            // key is expected to be gone, not left as an empty queue.
            assertNull(GlobalCallbackManager.callbackMap[key])
        }
    }

    @Test
    fun smallUtilitiesKeepTheirRules() {
        val rect = Rect()
        val list = RecyclerView(activity)
        // The view has fresh layout params and is not attached to any list, so it has no adapter
        // position.
        LineDividerDecorator.create(dividerHeight = 3).getItemOffsets(rect, View(activity).apply { layoutParams = RecyclerView.LayoutParams(1, 1) }, list, RecyclerView.State())
        assertTrue(rect.isEmpty) // a view with no adapter position gets no divider
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(activity)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // Both measure specs of 0 are UNSPECIFIED, and the layout that follows gives the list 400
        // by 800 so that both rows are placed.
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        val lineColors = mutableListOf<Int>()
        // The canvas draws nothing; each drawLine only records its paint's colour, so the list
        // shows how many dividers were drawn and in what colour.
        LineDividerDecorator.create().onDraw(object : Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { lineColors += paint.color }
        }, list, RecyclerView.State())
        assertEquals(listOf(activity.getColor(R.color.divider_color)), lineColors) // drawn under the first of two rows

        // The transformation uppercases accented letters as well, so ç becomes Ç.
        assertEquals("ÇA VA", AllCapsTransformationMethod(activity).getTransformation("ça va", View(activity)).toString())

        val tracker = WeakRefActivityLifecycleCallbacks()
        val other = Robolectric.buildActivity(Activity::class.java).get()
        tracker.onActivityStarted(activity)
        tracker.onActivityStarted(other)
        // Stopping an activity that is not the latest started one leaves the reference on other.
        tracker.onActivityStopped(activity)
        assertSame(other, tracker.activityRef!!.get())
        tracker.onActivityStopped(other)
        // When the last started activity stops, the reference itself becomes null, not a reference
        // to null.
        assertNull(tracker.activityRef)

        var calls = 0
        // The block runs every 20 ms while the LiveData is observed; calls counts its runs, and
        // each result becomes a value.
        val ticks = IntervalMediatorLiveData<Unit, Int>(20) { ++calls }
        val seen = mutableListOf<Int>()
        val observer = androidx.lifecycle.Observer<Int> { seen += it }
        ticks.observeForever(observer)
        Thread.sleep(150)
        // The 150 ms wait lets ticks happen, and idling the main looper delivers their posted
        // values to the observer.
        shadowOf(Looper.getMainLooper()).idle()
        ticks.removeObserver(observer)
        // The 50 ms wait lets any tick already under way finish, and from then on calls must not
        // grow over the next 100 ms.
        Thread.sleep(50)
        val stoppedAt = calls
        Thread.sleep(100)
        assertTrue(seen.isNotEmpty())
        assertEquals(stoppedAt, calls)
        assertFalse(ticks.hasActiveObservers())
    }
}
