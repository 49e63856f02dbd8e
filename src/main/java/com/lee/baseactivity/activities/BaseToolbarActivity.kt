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
     * Throws until the content ViewStub has inflated, which means it is unavailable before
     * onContentBindingCreated.
     */
    val contentBinding: Binding
        get() = contentBindingValue
            ?: throw UninitializedPropertyAccessException("lateinit property contentBinding has not been initialized")

    //*****************************************常用变量***********************************************

    //*****************************************生命周期方法*******************************************

    // 初始化ContentBinding
    private fun inflateContentBinding(viewStub: ViewStub?, savedInstanceState: Bundle?) {
        // The listener is set before inflate(), so contentBinding exists when
        // onContentBindingCreated runs. With a null stub neither step happens.
        viewStub?.setOnInflateListener { _, view ->
            // 告知 ContentBinding 已创建
            contentBindingValue = createContentBinding(view)
            onContentBindingCreated(savedInstanceState)
        }
        viewStub?.apply {
            layoutResource = getContentLayoutRes()
            inflate()
        }
    }

    /**
     * 标题的初始化
     */
    fun initTitle() {
        // Status bar insets are applied only when the title is shown.
        getBinding().layoutTitle.let {
            // 添加沉浸式状态栏
            if (getTitleShow()) it.root.applyMarginInsets()
            // 设置标题是否显示
            it.root.visibility = if (getTitleShow()) View.VISIBLE else View.GONE
            // 设置返回键动作
            it.ivBack.setOnClickListener {  titleBackAction()?.invoke() ?: onBackPressed() }
            it.tvTitle.text = getTitleMain()
            it.tvTitle.setOnClickListener { titleMainAction()?.invoke() }
            it.tvEnd.text = getTitleEnd()
            getTitleEndDrawable()?.apply {
                // The gap beside the drawable is 7dp, converted with the system display metrics.
                it.tvEnd.setDrawableLeft(this, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics))
            }
            it.tvEnd.setOnClickListener { titleEndAction()?.invoke() }
        }
    }

    override fun onBindingCreated(savedInstanceState: Bundle?) {
        // The title is configured before content inflates, so content callbacks see it ready.
        initTitle()
        inflateContentBinding(getBinding().contentViewStub, savedInstanceState)
    }
    //*****************************************生命周期方法*******************************************

    //*****************************************事件***************************************************
    /**
     * 修改标题
     */
    fun updateTitle(action: CommonTitleBinding.() -> Unit) {
        // Runs action on the title binding, for changes made after initTitle.
        getBinding().layoutTitle.action()
    }
    //*****************************************事件***************************************************

    //*****************************************回调***************************************************

    override fun createBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivityBaseToolbarBinding {
        // 通过反射调用 ActivityBaseToolbarBinding.inflate 创建布局
        return ActivityBaseToolbarBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityBaseToolbarBinding
    }

    override fun getTitleEnd(): String? = null

    override fun getTitleEndDrawable(): Int? = null

    override fun getTitleMain(): String? = null

    override fun getTitleShow(): Boolean = true

    override fun reload() {}

    override fun showContent() {}

    override fun showEmpty(emptyStr: String?, emptyIcon: Int?) {}

    override fun showError(errStr: String?, errorIcon: Int?) {}

    override fun showLoading(isLoading: Boolean) {}

    /**
     * A null action makes the back button fall back to onBackPressed.
     */
    override fun titleBackAction(): (() -> Unit)? = null

    override fun titleEndAction(): (() -> Unit)? = null

    override fun titleMainAction(): (() -> Unit)? = null
    //*****************************************回调***************************************************
}
