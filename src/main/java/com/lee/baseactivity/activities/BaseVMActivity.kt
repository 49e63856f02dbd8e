/*
 * Base activity that ties a view binding and a ViewModel to the activity lifecycle and sets up
 * theme, page transitions and edge-to-edge layout. In onCreate it applies theme(), plays the enter
 * transition chosen by animationType, inflates the layout through the lazy binding, then calls
 * onBindingCreated. In onPause it plays the exit transition. When fullScreen() is true, the
 * content draws behind the system bars and the root's bottom padding follows the system bar inset.
 */
package com.lee.baseactivity.activities

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.extensions.getViewModel
import com.lee.baseactivity.listeners.FullScreenThemeListener
import com.lee.baseactivity.listeners.ViewModelOwner
import com.lee.kt.leeutils.R
import com.lee.kt.leeutils.extensions.ViewPaddingState
import com.lee.kt.leeutils.extensions.requestApplyInsetsWhenAttached

/**
 * ViewModel Activity基类<br>
 */
abstract class BaseVMActivity<B : ViewBinding, VModel : ViewModel>
    : BaseActivity(), ViewModelOwner<B, VModel>, FullScreenThemeListener {

    /**
     * ViewModel
     */
    private val vm by lazy { createViewModel() }
    /**
     * ViewModel
     */
    val viewModel by getViewModel(vm)

    /**
     * Created on first access; onCreate first reads it only after setTheme, so createBinding runs
     * with the theme already applied.
     */
    val binding by lazy { createBinding() }

    /**
     * Each mode carries a type number, but enterAndOutAnimation switches on the constant itself.
     */
    enum class PageAnimationType(val type: Int) {
        NONE(0), //无动画
        HORIZONTAL(1), //水平动画
        VERTICAL(2) //垂直动画
    }

    override fun theme(): Int {
        return com.lee.baseactivity.R.style.LeeAppTheme
    }

    //是否是全屏模式
    override fun fullScreen() = true

    //动画形式
    override val animationType: PageAnimationType
        get() = PageAnimationType.NONE

    /**
     * 进入和退出的动画
     *
     * @param animationType 动画的类型
     * @param enter true 进入的动画，false是退出时的动画
     */
    fun enterAndOutAnimation(
        animationType: PageAnimationType = PageAnimationType.HORIZONTAL,
        enter: Boolean
    ) {
        // On enter, the slide resource is the incoming animation and the stay resource is the
        // outgoing one; on exit the two are swapped. NONE calls nothing and leaves the platform's
        // default transition.
        when (animationType) {
            PageAnimationType.HORIZONTAL -> {
                if (enter) overridePendingTransition(R.anim.slide_left, R.anim.stayx)
                else overridePendingTransition(R.anim.stayx, R.anim.slide_right)
            }
            PageAnimationType.VERTICAL -> {
                if (enter) overridePendingTransition(R.anim.slide_up, R.anim.stay)
                else overridePendingTransition(R.anim.stay, R.anim.slide_down)
            }
            PageAnimationType.NONE -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate but before setContentView, so the views inflated below pick up
        // this theme.
        setTheme(theme())

        enterAndOutAnimation(animationType, true)

        // Lets content draw under the status and navigation bars; the insets listener below gives
        // back room only at the bottom.
        if (fullScreen()) WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(binding.root)
        // Subclass hook that runs once the content view is set, so the binding's views are usable
        // here.
        onBindingCreated(savedInstanceState)

        if (fullScreen()) {
            val root: View = binding.root
            // 记录视图初始的padding
            val viewPaddingState = ViewPaddingState(
                root.paddingLeft,
                root.paddingTop,
                root.paddingRight,
                root.paddingBottom,
                root.paddingStart,
                root.paddingEnd
            )
            // 底部padding跟随系统栏的底部inset
            val applyInsets: (View, WindowInsetsCompat, ViewPaddingState) -> Unit =
                { target, windowInsetsCompat, _ ->
                    val paddingBottom = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                    target.setPadding(
                        target.paddingLeft,
                        target.paddingTop,
                        target.paddingRight,
                        paddingBottom
                    )
                }
            // Each insets pass replaces only the bottom padding with the system bars' bottom inset
            // and keeps left, top and right. For example, a 48px navigation bar gives
            // paddingBottom 48, and a later 0px inset resets it to 0.
            ViewCompat.setOnApplyWindowInsetsListener(root) { target, insets ->
                applyInsets(target, insets, viewPaddingState)
                // Insets are returned unconsumed, so child views still receive them.
                insets
            }
            root.requestApplyInsetsWhenAttached()
        }
    }

    /**
     * 当在该Activity一旦被盖上或退出时候使用该方法
     */
    override fun onPause() {
        super.onPause()
        // Runs both when this page is covered and when it finishes, so the exit pair replaces the
        // pending transition in either case.
        enterAndOutAnimation(animationType, false)
    }

    override fun onBindingCreated(savedInstanceState: Bundle?) {

    }

    /**
     * The activity itself serves as the lifecycle owner.
     */
    override fun provideLifecycleOwner(): LifecycleOwner = this
}
