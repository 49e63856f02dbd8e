/*
 * Builds a fragment whose root is the shared toolbar layout, with the subclass's own page placed
 * inside it. The outer binding comes from a reflective inflate call, and onBindingCreated fills
 * the title bar from the CommonTitleListener properties before inflating the content layout into
 * the ViewStub. The companion's onContentViewInflated then sets contentBinding from the inflated
 * view and calls onContentBindingCreated, so content work belongs in that callback. Title clicks
 * go through the companion functions. The page-status methods are empty defaults for subclasses to
 * override.
 */
package com.lee.baseactivity.fragments

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.activities.ViewStubInflateListener
import com.lee.baseactivity.databinding.ActivityBaseToolbarBinding
import com.lee.baseactivity.databinding.CommonTitleBinding
import com.lee.baseactivity.listeners.CommonTitleListener
import com.lee.baseactivity.listeners.ContentListener
import com.lee.baseactivity.listeners.PageStatusListener
import com.lee.kt.leeutils.extensions.applyMarginInsets
import com.lee.kt.leeutils.extensions.setDrawableLeft

abstract class BaseToolbarFragment<Binding : ViewBinding, VModel : ViewModel> :
    BaseVMFragment<ActivityBaseToolbarBinding, VModel>(),
    ContentListener<Binding>, PageStatusListener, CommonTitleListener {

    /**
     * 获取当前的ViewBinding
     */
    lateinit var contentBinding: Binding
        /**
         * Only onContentViewInflated assigns this, so reading it before the content stub has
         * inflated throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * 点击返回且没有设置 titleBackAction 时调用，子类可复写此方法
     */
    open fun fragmentBackPressed() {

    }


    /**
     * 初始化 Title
     */
    fun initTitle() {
        binding.layoutTitle.apply {
            // applyMarginInsets is called only when the title bar is visible, so a hidden bar is
            // left as it is.
            if (titleShow) {
                root.applyMarginInsets()
            }
            root.isVisible = titleShow
            // Each title view gets its own FragmentClickListener, told apart by the index: 0 for
            // back, 1 for the main title and 2 for the end text.
            ivBack.setOnClickListener(FragmentClickListener(this@BaseToolbarFragment, 0))
            tvTitle.text = titleMain
            tvTitle.setOnClickListener(FragmentClickListener(this@BaseToolbarFragment, 1))
            tvEnd.text = titleEnd
            // The end icon is set only when a drawable id is given, with a gap of 7 dp converted
            // to pixels using the system display metrics; at density 3.0 that gives 21 px.
            titleEndDrawable?.let {
                tvEnd.setDrawableLeft(
                    it,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics
                    )
                )
            }
            tvEnd.setOnClickListener(FragmentClickListener(this@BaseToolbarFragment, 2))
        }

    }


    /**
     * Defaults to showing the bar; subclasses override this to hide it.
     */
    override val titleShow: Boolean
        get() = true

    /**
     * The title is filled in before the content is inflated, so the title bar is ready when
     * onContentBindingCreated runs.
     */
    override fun onBindingCreated(savedInstanceState: Bundle?) {
        initTitle()
        // 加载内容
        inflateContentBinding(binding.contentViewStub, savedInstanceState)
    }

    /**
     * Looks up the generated static inflate(LayoutInflater, ViewGroup, boolean) and invokes it
     * with a null receiver; attachToParent is false because the root view is returned from
     * onCreateView instead.
     */
    override fun createBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivityBaseToolbarBinding {
        return ActivityBaseToolbarBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        ).invoke(null, inflater, container, false) as ActivityBaseToolbarBinding
    }


    override val titleMain: String?
        get() = null

    override val titleEnd: String?
        get() = null

    @get:DrawableRes
    override val titleEndDrawable: Int?
        get() = null

    /**
     * 更新 标题， 方便子类调用
     */
    fun updateTitle(action: (CommonTitleBinding) -> Unit) {
        // The action gets the live title binding, so this only works while the fragment's view
        // exists; otherwise reading binding throws.
        binding.layoutTitle.also { action(it) }
    }

    /**
     * 加载显示 ContentView 相关变量
     * @param viewStub ViewStub
     * @param savedInstanceState Bundle
     */
    private fun inflateContentBinding(
        viewStub: ViewStub?, savedInstanceState: Bundle?,
    ) {
        // The listener is registered before inflate() so it is in place when inflation happens; if
        // the stub is null, nothing is inflated and contentBinding stays unset.
        viewStub?.setOnInflateListener(ViewStubInflateListener(this, savedInstanceState, 1))
        viewStub?.apply {
            // The stub takes its layout from the subclass's getContentLayoutRes.
            layoutResource = getContentLayoutRes()
            inflate()
        }
    }

    /**
     * Empty defaults; the toolbar page shows no loading, empty or error UI unless a subclass
     * provides it.
     */
    override fun reload() {

    }

    override fun showLoading(isLoading: Boolean) {
    }

    override fun showContent() {
    }

    override fun showEmpty(emptyStr: String?, @DrawableRes emptyIcon: Int?) {
    }

    override fun showError(errStr: String?, @DrawableRes errorIcon: Int?) {
    }

    companion object {
        @JvmStatic
        fun onTitleBackClick(fragment: BaseToolbarFragment<*, *>, view: View) {
            // A non-null titleBackAction replaces the default, because invoking it returns Unit
            // and the elvis fallback is skipped; only a null action leads to fragmentBackPressed.
            fragment.titleBackAction()?.invoke() ?: fragment.fragmentBackPressed()
        }

        @JvmStatic
        fun onTitleMainClick(fragment: BaseToolbarFragment<*, *>, view: View) {
            fragment.titleMainAction()?.invoke()
        }

        @JvmStatic
        fun onTitleEndClick(fragment: BaseToolbarFragment<*, *>, view: View) {
            fragment.titleEndAction()?.invoke()
        }

        @JvmStatic
        fun <Binding : ViewBinding> onContentViewInflated(
            fragment: BaseToolbarFragment<Binding, *>, savedInstanceState: Bundle?, stub: ViewStub, view: View
        ) {
            // contentBinding is assigned before the callback so onContentBindingCreated can use
            // it.
            fragment.contentBinding = fragment.createContentBinding(view)
            fragment.onContentBindingCreated(savedInstanceState)
        }
    }


}
