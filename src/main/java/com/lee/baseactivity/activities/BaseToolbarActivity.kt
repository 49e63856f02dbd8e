/*
 * Base activity that places a subclass's content layout inside a shared layout with a title bar.
 * Its own binding is always ActivityBaseToolbarBinding, created by reflection. onBindingCreated
 * first sets up the title from the overridable titleShow, titleMain, titleEnd and titleEndDrawable
 * values, then inflates the layout from getContentLayoutRes into the view stub. onContentInflated
 * stores contentBinding and calls onContentBindingCreated. The companion's static handlers run the
 * optional title actions, and back falls back to onBackPressed.
 */
package com.lee.baseactivity.activities

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.databinding.ActivityBaseToolbarBinding
import com.lee.baseactivity.databinding.CommonTitleBinding
import com.lee.baseactivity.listeners.CommonTitleListener
import com.lee.baseactivity.listeners.ContentListener
import com.lee.baseactivity.listeners.PageStatusListener
import com.lee.kt.leeutils.extensions.applyMarginInsets
import com.lee.kt.leeutils.extensions.setDrawableLeft

/**
 * @className BaseToolbarActivity
 * @description 封装的带头部的vm activity
 */
abstract class BaseToolbarActivity<Binding : ViewBinding, VModel : ViewModel> : BaseVMActivity<ActivityBaseToolbarBinding, VModel>(),
    ContentListener<Binding>, PageStatusListener, CommonTitleListener {

    //*****************************************常用变量***********************************************

    private var contentBindingValue: Binding? = null

    /**
     * Throws UninitializedPropertyAccessException if read before onContentInflated has stored the
     * content binding.
     */
    val contentBinding: Binding
        get() = contentBindingValue
            ?: throw UninitializedPropertyAccessException("lateinit property contentBinding has not been initialized")

    //*****************************************常用变量***********************************************

    //*****************************************生命周期方法*******************************************

    // 初始化ContentBinding
    private fun inflateContentBinding(viewStub: ViewStub?, savedInstanceState: Bundle?) {
        // The listener is attached before inflate() so it is in place when inflation happens.
        viewStub?.setOnInflateListener(ViewStubInflateListener(this, savedInstanceState, 0))
        viewStub?.apply {
            // The layout must be set before inflate(), and a ViewStub cannot be inflated a second
            // time.
            layoutResource = getContentLayoutRes()
            inflate()
        }
    }

    /**
     * 标题的初始化
     */
    fun initTitle() {
        // Reads the title properties on each call, so a subclass can call this again after
        // changing what they return.
        binding.layoutTitle.let {
            // 添加沉浸式状态栏
            if (titleShow) it.root.applyMarginInsets()
            // 设置标题是否显示
            it.root.visibility = if (titleShow) View.VISIBLE else View.GONE
            // 设置返回键动作
            it.ivBack.setOnClickListener(ActivityClickListener(this, 0))
            it.tvTitle.text = titleMain
            it.tvTitle.setOnClickListener(ActivityClickListener(this, 1))
            it.tvEnd.text = titleEnd
            titleEndDrawable?.apply {
                // Puts the drawable to the left of the end text, passing 7dp converted to pixels
                // with the system display metrics.
                it.tvEnd.setDrawableLeft(this, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics))
            }
            it.tvEnd.setOnClickListener(ActivityClickListener(this, 2))
        }
    }

    override fun onBindingCreated(savedInstanceState: Bundle?) {
        // The title is set up before the content inflates, so the content callbacks see a
        // configured title.
        initTitle()
        inflateContentBinding(binding.contentViewStub, savedInstanceState)
    }
    //*****************************************生命周期方法*******************************************

    //*****************************************事件***************************************************
    /**
     * 修改标题
     */
    fun updateTitle(action: CommonTitleBinding.() -> Unit) {
        // Runs the lambda with the title binding as receiver, for example updateTitle {
        // tvTitle.text = "Home" }.
        binding.layoutTitle.action()
    }
    //*****************************************事件***************************************************

    //*****************************************回调***************************************************

    override fun createBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivityBaseToolbarBinding {
        // 通过反射调用 ActivityBaseToolbarBinding.inflate 创建布局
        return ActivityBaseToolbarBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityBaseToolbarBinding
    }

    /**
     * Defaults are no end text, no end drawable, no main title and a visible title bar; subclasses
     * override them.
     */
    override val titleEnd: String? get() = null

    override val titleEndDrawable: Int? get() = null

    override val titleMain: String? get() = null

    override val titleShow: Boolean get() = true

    /**
     * The page status callbacks do nothing here; subclasses override the ones they need.
     */
    override fun reload() {}

    override fun showContent() {}

    override fun showEmpty(emptyStr: String?, emptyIcon: Int?) {}

    override fun showError(errStr: String?, errorIcon: Int?) {}

    override fun showLoading(isLoading: Boolean) {}

    /**
     * A null action means back falls back to onBackPressed, and taps on the main or end title do
     * nothing.
     */
    override fun titleBackAction(): (() -> Unit)? = null

    override fun titleEndAction(): (() -> Unit)? = null

    override fun titleMainAction(): (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun onTitleBackClick(activity: BaseToolbarActivity<*, *>, view: View) {
            // A lambda from titleBackAction replaces the default back; only when it returns null
            // does onBackPressed run.
            activity.titleBackAction()?.invoke() ?: activity.onBackPressed()
        }

        @JvmStatic
        fun onTitleMainClick(activity: BaseToolbarActivity<*, *>, view: View) {
            activity.titleMainAction()?.invoke()
        }

        @JvmStatic
        fun onTitleEndClick(activity: BaseToolbarActivity<*, *>, view: View) {
            activity.titleEndAction()?.invoke()
        }

        /**
         * 告知 ContentBinding 已创建
         */
        @JvmStatic
        fun <Binding : ViewBinding> onContentInflated(
            activity: BaseToolbarActivity<Binding, *>, savedInstanceState: Bundle?, stub: ViewStub, view: View
        ) {
            // The binding is created from the inflated view before the subclass is notified, so
            // contentBinding is readable inside onContentBindingCreated.
            activity.contentBindingValue = activity.createContentBinding(view)
            activity.onContentBindingCreated(savedInstanceState)
        }
    }
    //*****************************************回调***************************************************
}
