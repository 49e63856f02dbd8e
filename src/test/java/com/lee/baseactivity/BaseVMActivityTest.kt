/*
 * Tests BaseVMActivity through a small subclass that Robolectric creates, resumes and later
 * destroys. The base class is expected to call createViewModel and createBinding, put the binding
 * root into the content frame and run onBindingCreated once. While the activity lives, the
 * subclass receives GlobalLoginState notifications as a LoginStatusListener. A second test sends
 * window insets to the binding root and checks which padding they change.
 */
package com.lee.baseactivity

import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.activities.BaseVMActivity
import com.lee.baseactivity.login.GlobalLoginState
import com.lee.baseactivity.login.LoginStatusListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class CounterViewModel : ViewModel() { var count = 0 }

/**
 * Wraps a FrameLayout built in code as a ViewBinding, so the activity needs no inflated layout.
 */
class FrameBinding(private val frame: FrameLayout) : ViewBinding { override fun getRoot() = frame }

class CounterActivity : BaseVMActivity<FrameBinding, CounterViewModel>(), LoginStatusListener {
    val events = mutableListOf<String>()
    override fun createViewModel() = CounterViewModel()
    override fun createBinding(inflater: android.view.LayoutInflater?, container: android.view.ViewGroup?) =
        FrameBinding(FrameLayout(this).apply { setPadding(1, 2, 3, 4) })
    /**
     * Counting up here lets the test check that the hook ran exactly once: after setup the count
     * must be 1.
     */
    override fun onBindingCreated(savedInstanceState: Bundle?) { viewModel.count++ }
    override fun onLoginSuccess() { events += "success" }
    override fun onLoginFailure(code: Int, errorMessage: String) { events += "$code $errorMessage" }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseVMActivityTest {

    @Test
    fun createsViewModelAndBindingAndFollowsLoginStateForItsLifetime() {
        val controller = Robolectric.buildActivity(CounterActivity::class.java).setup()
        val activity = controller.get()
        assertSame(activity.binding.root, activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0))
        assertEquals(1, activity.viewModel.count)

        GlobalLoginState.notifyLoginSuccess()
        GlobalLoginState.notifyLoginFailure(401, "expired")
        // After destroy the listener must be gone, so the notification that follows adds nothing
        // and the list keeps two entries.
        controller.pause().stop().destroy()
        GlobalLoginState.notifyLoginSuccess()
        assertEquals(listOf("success", "401 expired"), activity.events)
    }

    @Test
    fun bottomPaddingFollowsTheSystemBarInsetOnly() {
        val root = Robolectric.buildActivity(CounterActivity::class.java).setup().get().binding.root
        // The top inset (63) differs from the bottom one (48), so the result shows that only the
        // bottom padding takes the inset; the top padding stays 2.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 63, 0, 48)).build()
        ViewCompat.dispatchApplyWindowInsets(root, insets)
        assertEquals(listOf(1, 2, 3, 48), listOf(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom))
    }
}
