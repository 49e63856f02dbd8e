/*
 * A Material bottom sheet dialog whose content is a ViewBinding built by a caller-supplied
 * factory. onCreate inflates the binding, sets it as full-width content, passes the binding and
 * the dialog to onCreateBlock, then installs a dismiss listener. onStart expands the sheet each
 * time the dialog starts. The dialog also acts as a coroutine scope on the main dispatcher, tied
 * to a single SupervisorJob.
 */
package com.lee.composeease.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lee.composeease.R
import com.lee.composeease.ui.utils.ViewModelScope
import app.chat.CodeBlockVisibilityHandler
import app.dialog.BottomSheetDismissListener
import app.verify.dialog.EmailVerifyBindingInflater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CommonBindingBottomSheetDialog<Binding : ViewBinding>(
    context: Context,
    val createBinding: (LayoutInflater) -> Binding,
    val onCreateBlock: CodeBlockVisibilityHandler,
) : BottomSheetDialog(context, R.style.BottomSheetDialogTheme),
    ViewModelScope {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: Binding

    /**
     * Read only by show(): false would remove the window dim, while true keeps the theme's dim.
     */
    private val dimBackground: Boolean = true

    /**
     * One SupervisorJob for the dialog's life, so cancelling this scope reaches every coroutine
     * launched from it.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    // 拖拽状态跟踪
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // -1 means no offset is held. EXPANDED and HIDDEN reset to it, while SETTLING only sets
        // isDragging.
        private var lastSlideOffset = -1f
        private var isDragging = false

        @SuppressLint("SwitchIntDef")
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_SETTLING -> {
                    isDragging = true
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    // 完全展开
                    isDragging = false
                    lastSlideOffset = -1f
                }

                BottomSheetBehavior.STATE_HIDDEN -> {
                    // 隐藏
                    lastSlideOffset = -1f
                    isDragging = false
                }
            }
        }

        // While isDragging, slides alternate: the first stores its offset and the next clears it
        // and ends the drag. For example, offsets 0.6 then 0.55 leave lastSlideOffset at -1 and
        // isDragging false.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 跟踪拖动偏移量变化
            if (isDragging) {
                if (lastSlideOffset >= 0) {
                    lastSlideOffset = -1f
                    isDragging = false
                } else {
                    lastSlideOffset = slideOffset
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = createBinding(layoutInflater)
        // The sheet is full width and as tall as its content.
        setContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Runs after setContentView, so the callback can already reach views attached to the
        // dialog's window.
        onCreateBlock(binding, this)
        setOnDismissListener(BottomSheetDismissListener(this))
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet =
            findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Forcing EXPANDED on every start keeps the sheet from opening at its collapsed peek
            // height; if design_bottom_sheet is not found, the state is left as it was.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun show() {
        super.show()
        if (!dimBackground) {
            window?.setDimAmount(0f)
        }
    }

}
