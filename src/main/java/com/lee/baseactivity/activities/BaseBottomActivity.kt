/*
 * Base activity for screens whose bottom tab bar swaps fragments inside one container.
 * onBindingCreated turns each BottomConfig into a BottomBarItem, adds the items to the bar,
 * registers this activity as the tab listener and posts selection of the default index.
 * onTabSelected adds the chosen fragment if it is not yet added, shows it and hides the previous
 * one in one transaction. A tab position indexes both createBottomConfig and getBottomFragments,
 * so the two lists must be in the same order. Back first returns to the default tab, then needs a
 * second press within two seconds to exit.
 */
package com.lee.baseactivity.activities

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.R
import com.lee.bottom.layout.bottom.BottomBar
import com.lee.bottom.layout.bottom.BottomBarItem
import com.lee.bottom.layout.bottom.BottomConfig
import com.lee.bottom.layout.callbacks.OnTabDoubleClickWhenAlreadySelectedListener
import com.lee.bottom.layout.callbacks.OnTabSelectedListener
import com.lee.bottom.layout.exported.BottomFragmentListener
import com.lee.bottom.layout.extensions.applyDefaultTextColor
import com.lee.bottom.layout.extensions.spToPx
import com.lee.kt.leeutils.extensions.showToast

/**
 * @className BaseBottomActivity
 * @description 封装的底栏vm activity
 */
abstract class BaseBottomActivity<Binding : ViewBinding, VModel : ViewModel> : BaseVMActivity<Binding, VModel>(),
OnTabSelectedListener, OnTabDoubleClickWhenAlreadySelectedListener, BottomFragmentListener {

    //*****************************************常用变量***********************************************
    companion object {
        /**
         * Tab selected at start and restored by back press, unless setBottomItemIndex is
         * overridden.
         */
        private const val DEFAULT_ITEM_INDEX = 0
        /**
         * Window in milliseconds within which a second back press exits.
         */
        private const val EXIT_TIME = 2000L
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
     * on the default tab always toasts.
     */
    private var mExitTime = 0L

    //*****************************************常用变量***********************************************

    //*****************************************抽象方法***********************************************
    /**
     * 实现方法：用于预加载底部栏的Fragment及其对应的配置信息。
     */
    abstract fun getBottomFragments(): List<Fragment>
    /**
     * 实现方法：获取底部导航栏的配置信息列表。
     */
    abstract fun createBottomConfig(): List<BottomConfig>
    /**
     * 实现方法：获取底部导航栏视图对象。
     */
    abstract fun getBottomBar(): BottomBar
    /**
     * 实现方法：获取底部导航栏Fragment容器的ID。
     */
    @IdRes
    abstract fun getFragmentContainer(): Int
    //*****************************************抽象方法***********************************************

    //*****************************************生命周期方法*******************************************
    /**
     * 在按返回键时调用，实现了双击返回退出应用程序的功能。
     */
    override fun onBackPressed() {
        // If any tab other than the default is showing, back switches to the default tab instead
        // of starting the exit check.
        if (getBottomBar().currentPosition != setBottomItemIndex()) {
            val bottomBar = getBottomBar()
            val index = setBottomItemIndex()
            bottomBar.post { bottomBar.setCurrentItem(index) }
        }
        else if (System.currentTimeMillis() - mExitTime > EXIT_TIME) {
            // Example: a toast at t=10000 and a press at t=11500 differ by 1500 ms, not over 2000,
            // so that press exits; a press at t=12500 toasts again and restarts the window.
            showToast(getText(R.string.exit_double_check).toString())
            mExitTime = System.currentTimeMillis()
        } else super.onBackPressed()
    }

    /**
     * 在ViewBinding创建完成后调用，初始化底部栏相关的内容。
     */
    override fun onBindingCreated(savedInstanceState: Bundle?) {
        // Builds one item per config; the config order sets each tab's position.
        val items = createBottomConfig().map {
            BottomBarItem(this@BaseBottomActivity).apply {
                config = it
                // A backGroundDrawable of 0 means no resource, so the item keeps its own
                // background.
                if (it.backGroundDrawable != 0) setBackground(ContextCompat.getDrawable(context, it.backGroundDrawable))
                // A null or empty title hides the title view completely.
                this.titleView?.visibility = if (it.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                this.titleView?.text = it.title
                // Each item needs a Lottie JSON or both static icons; otherwise this throws
                // IllegalArgumentException and onBindingCreated stops.
                if (it.lottieJson == null && (it.normalIcon == null || it.selectedIcon == null)) throw IllegalArgumentException("Please set icon when lottieJson is null")
                this.unreadNumView?.apply {
                    // Config sizes are in sp and are converted to pixels, so the text follows the
                    // user's font scale.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(it.unreadTextSize).toFloat())
                    applyDefaultTextColor(it.unreadTextColor)
                    setBackgroundResource(it.unreadTextBg)
                }
                this.messageView?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(it.msgTextSize).toFloat())
                    applyDefaultTextColor(it.msgTextColor)
                    setBackgroundResource(it.msgTextBg)
                }
            }
        }

        getBottomBar().apply {
            // 遍历底部导航的页面列表，并将每个页面项添加到底部导航中
            items.forEach {
                // 使用 addItem() 方法将页面项添加到底部导航中
                addItem(it)
            }
            // 监听 tab 被选中事件
            setTabSelectedListener(this@BaseBottomActivity)
            // 监听已选中的 tab 被连续选择事件
            setTabDoubleClickListener(this@BaseBottomActivity)
            // The listeners are registered before this posted selection runs.
            val index = setBottomItemIndex()
            post { setCurrentItem(index) }
        }
    }
    //*****************************************生命周期方法*******************************************

    //*****************************************回调***************************************************
    /**
     * 当前选择的Tab取消选择时调用
     *
     * @param position 当前选择的Tab的位置
     */
    override fun onTabUnselected(position: Int) {}

    override fun onTabSelected(position: Int, prePosition: Int) {
        // Pairs each fragment with its class canonical name, used as the transaction tag; two
        // fragments of the same class get the same tag.
        val fragments: List<Pair<Fragment, String>> = getBottomFragments().map { it to it.javaClass.canonicalName }
        // 获取Fragment管理器对象
        val fragmentManager = supportFragmentManager
        // 获取Fragment容器视图的ID
        val containerId = getFragmentContainer()
        // 获取要显示的Fragment对象
        val fragment = fragments[position]
        // 将之前选择的Fragment隐藏
        val hideFragment = fragments[prePosition]
        // 开始Fragment事务
        fragmentManager.beginTransaction().apply {
            // Adds the fragment only on its first visit; later visits just show the instance that
            // is already added.
            if (!fragment.first.isAdded)  add(containerId, fragment.first, fragment.second)
            show(fragment.first)
            // 如果标签相同
            if (fragment.second == hideFragment.second) commitAllowingStateLoss()
            // 如果标签不相同
            else {
                // Hiding is skipped when both tags match, for example when position and
                // prePosition are equal, since it could then hide the fragment just shown.
                hide(hideFragment.first)
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // was saved; the change may then be missing on restore.
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * No-op by default; subclasses override to react to a double tap or reselect of the current
     * tab.
     */
    override fun onTabDoubleClicked(position: Int) {}

    override fun onTabReselected(position: Int) {}
    //*****************************************回调***************************************************

    //*****************************************工具***************************************************

    /**
     * 设置底栏默认位置
     */
    open fun setBottomItemIndex(): Int {
        // Subclasses override this to start on, and return to, another tab; it must be a valid
        // position in both lists.
        return DEFAULT_ITEM_INDEX
    }
}
