/*
 * Draws a one-line code entry field as a row of codeLength boxes on top of an EditText, which
 * still owns the text, input type, length filter and soft keyboard. onMeasure fixes the cell sizes
 * and fills cellRects, and onDraw depends on that list holding one rectangle per cell. Focus
 * changes and window attach or detach start and stop a self-reposting handler task that blinks a
 * drawn cursor. A text watcher reports every change and each full-length entry to the listeners.
 * Paste, delete-on-empty, state saving and accessibility text follow codeLength and numericOnly.
 */
package com.lee.composeease.ui.customview

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.lee.composeease.ComposeEaseResourceIds
import kotlin.math.abs

class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @StyleRes defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    // 光标闪烁任务：有焦点且处于闪烁状态时每500毫秒切换一次光标显示
    private val cursorRunnable = object : Runnable {
        override fun run() {
            // The task reposts itself only while both checks pass, so losing focus or clearing the
            // flag ends the chain at the next tick without any explicit cancel.
            if (hasFocus() && isCursorBlinking) {
                isCursorVisible = !isCursorVisible
                invalidate()
                handler.postDelayed(this, 500L)
            }
        }
    }
    /**
     * Zero, negative and unchanged values are ignored. A new value replaces the filters array with
     * a single LengthFilter and requests layout, so onMeasure rebuilds cellRects to the new count
     * before onDraw indexes them.
     */
    var codeLength: Int = 6
        set(value) {
            if (field != value && value > 0) {
                field = value
                filters = arrayOf(InputFilter.LengthFilter(field))
                requestLayout()
                invalidate()
            }
        }

    private var onCodeCompleteListener: ((String) -> Unit)? = null
    private var onCodeChangedListener: ((String, Boolean) -> Unit)? = null
    /**
     * Only a change re-applies inputType, which is why init also sets it directly for the default
     * value. The same flag decides which characters a paste keeps.
     */
    var numericOnly: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                inputType =
                    if (value) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }
        }
    /**
     * A value of 0 or less means automatic sizing. onMeasure then derives a width from the space
     * it is given and writes it back here, so later passes reuse it. cellHeight follows the same
     * rule.
     */
    var cellWidth: Int = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    var cellHeight: Int = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    var cellSpacing: Int = dpToPx(8)
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    private var cellBackgroundColor: Int = 0
    private var cellBackgroundColorFocused: Int = 0
    private var cellBackgroundColorFilled: Int = 0
    private var textColor: Int = 0
    private var cursorColor: Int = 0

    private var isCursorVisible = false
    private var isCursorBlinking = false // 控制光标闪烁状态
    private var touchDownX = 0f // 记录触摸按下的坐标
    private var touchDownY = 0f

    /**
     * These optional per-state backgrounds take precedence over the color fills, with filled, then
     * focused, then plain checked in that order.
     */
    private var cellBackgroundDrawable: Drawable? = null
    private var cellBackgroundFocusedDrawable: Drawable? = null
    private var cellBackgroundFilledDrawable: Drawable? = null

    private val cellRects = ArrayList<RectF>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The handler is bound to the main looper so the blink task runs on the UI thread, where
     * invalidate must be called.
     */
    private val handler = Handler(Looper.getMainLooper())
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    init {

        cellBackgroundColor = ContextCompat.getColor(context, android.R.color.darker_gray)
        cellBackgroundColorFocused = ContextCompat.getColor(context, android.R.color.holo_blue_light)
        cellBackgroundColorFilled = ContextCompat.getColor(context, android.R.color.white)
        textColor = ContextCompat.getColor(context, android.R.color.black)
        cursorColor = cellBackgroundColorFocused

        background = null
        isFocusableInTouchMode = true
        isFocusable = true
        isLongClickable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        clearFocus() // 初始无焦点，避免默认聚焦触发光标
        // The filter is applied here because the codeLength setter only runs on a change, so the
        // default of 6 would otherwise never install one.
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        inputType =
            if (numericOnly) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // Typing the 6th of 6 characters calls both listeners. Deleting one afterwards reports
        // false to the change listener only.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isComplete = s?.length == codeLength
                onCodeChangedListener?.invoke(s?.toString() ?: "", isComplete)
                if (isComplete) {
                    onCodeCompleteListener?.invoke(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
                invalidate() // 输入后刷新视图
            }
        })
        // A missing attribute keeps the current value, except cell width and height, which fall
        // back to 0 and so mean automatic sizing.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            ComposeEaseResourceIds.styleable.VerificationCodeView,
            defStyleAttr,
            0
        )
        try {
            codeLength =
                typedArray.getInt(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_codeLength,
                    codeLength
                )
            numericOnly =
                typedArray.getBoolean(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_numericOnly,
                    numericOnly
                )
            cellSpacing =
                typedArray.getDimensionPixelSize(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellSpacing,
                    cellSpacing
                )
            cellWidth =
                typedArray.getDimensionPixelSize(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellWidth,
                    0
                )
            cellHeight =
                typedArray.getDimensionPixelSize(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellHeight,
                    0
                )
            cellBackgroundColor =
                typedArray.getColor(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellBackgroundColor,
                    cellBackgroundColor
                )
            cellBackgroundColorFocused =
                typedArray.getColor(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellBackgroundColorFocused,
                    cellBackgroundColorFocused
                )
            cellBackgroundColorFilled =
                typedArray.getColor(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellBackgroundColorFilled,
                    cellBackgroundColorFilled
                )
            textColor =
                typedArray.getColor(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_textColor,
                    textColor
                )
            cursorColor =
                typedArray.getColor(
                    ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cursorColor,
                    cursorColor
                )
            cellBackgroundDrawable =
                typedArray.getDrawable(ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellBackground)
            cellBackgroundFocusedDrawable =
                typedArray.getDrawable(ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellBackgroundFocused)
            cellBackgroundFilledDrawable =
                typedArray.getDrawable(ComposeEaseResourceIds.styleable.VerificationCodeView_vcv_cellBackgroundFilled)
        } finally {
            typedArray.recycle()
        }
        // The description and hint are rebuilt each time the node is initialized, so they reflect
        // the current codeLength and numericOnly.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setContentDescription("验证码输入框")
                info.setHintText("请输入${codeLength}位验证码")
                // This reads back the hint just set, from the platform node on Android O and above
                // or from the node's extras below that, and appends a digits-only note to it.
                if (numericOnly) {
                    val hint = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        info.unwrap().hintText
                    } else {
                        info.unwrap().extras.getCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.HINT_TEXT_KEY")
                    }
                    info.setHintText("${hint}，仅支持数字")
                }
            }
        })
    }


    /**
     * Removing any pending task before posting keeps a single chain running. Two chains would
     * toggle the cursor twice per period.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (hasFocus()) {
            // 焦点存在时启动光标闪烁
            isCursorBlinking = true
            isCursorVisible = true
            handler.removeCallbacks(cursorRunnable)
            handler.post(cursorRunnable)
        }
    }

    /**
     * No blink task stays queued on the main looper after the view is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 移除窗口时停止所有闪烁
        isCursorBlinking = false
        isCursorVisible = false
        handler.removeCallbacks(cursorRunnable)
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(SAVE_SUPER_STATE, super.onSaveInstanceState())
        bundle.putInt(SAVE_CODE_LENGTH, codeLength)
        bundle.putBoolean(SAVE_IS_NUMERIC, numericOnly)
        bundle.putString(SAVE_CURRENT_TEXT, text?.toString())
        return bundle
    }

    /**
     * codeLength and numericOnly go through their setters, so the filter and input type are set
     * again before the text returns; missing keys fall back to 6 and true. setText runs the text
     * watcher, so a full saved code fires the complete listener again.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            codeLength = state.getInt(SAVE_CODE_LENGTH, 6)
            numericOnly = state.getBoolean(SAVE_IS_NUMERIC, true)
            setText(state.getString(SAVE_CURRENT_TEXT, ""))
            super.onRestoreInstanceState(state.getParcelable(SAVE_SUPER_STATE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Only paste is taken over. The first clipboard item replaces the whole text instead of being
     * inserted at the cursor, and the caret moves to the end. The method returns false, leaving
     * the text unchanged, when there is no clip text or nothing survives filtering.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clipData = clipboard?.primaryClip
            if (clipData != null && clipData.itemCount > 0) {
                val content = clipData.getItemAt(0).text?.toString() ?: return false
                // With codeLength 6, numeric mode turns "a1b2c3d4" into "1234", and text mode
                // turns "ab-12 cd34" into "ab12cd34", which take cuts to "ab12cd".
                val filteredContent = if (numericOnly) {
                    content.filter { it.isDigit() }
                } else {
                    content.filter { it.isLetterOrDigit() }
                }
                if (filteredContent.isNotEmpty()) {
                    setText(filteredContent.take(codeLength))
                    setSelection(length())
                    return true
                }
            }
            return false
        }
        return super.onTextContextMenuItem(id)
    }

    /**
     * Delete on an empty field is consumed here by returning true, so the parent never handles it.
     * All other keys pass through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_DEL && text.isNullOrEmpty()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Cells fall back to 40 by 50 dp. The desired width is all cells plus codeLength - 1 gaps plus
     * padding, and resolveSize fits it to the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val finalCellWidth = if (cellWidth <= 0) dpToPx(40) else cellWidth
        val finalCellHeight = if (cellHeight <= 0) dpToPx(50) else cellHeight

        val totalWidth = (finalCellWidth * codeLength) +
                (cellSpacing * (codeLength - 1)) +
                paddingLeft + paddingRight

        val totalHeight = finalCellHeight + paddingTop + paddingBottom

        val width = View.resolveSize(totalWidth, widthMeasureSpec)
        val height = View.resolveSize(totalHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)

        // 保存最终实际宽高
        val availableWidth = width - paddingLeft - paddingRight
        // At density 2, with codeLength 6 and 16 px spacing, the desired width is 6 * 80 + 5 * 16
        // = 560 px. If the parent allows only 500, each automatic cell becomes (500 - 80) / 6 = 70
        // px, and that value is stored as a fixed size for later passes.
        this.cellWidth =
            if (this.cellWidth <= 0) (availableWidth - cellSpacing * (codeLength - 1)) / codeLength else cellWidth
        this.cellHeight =
            if (this.cellHeight <= 0) (height - paddingTop - paddingBottom) else cellHeight

        cellRects.clear()
        for (i in 0 until codeLength) {
            val left = paddingLeft + (this.cellWidth + cellSpacing) * i
            val top = paddingTop
            val right = left + this.cellWidth
            val bottom = top + this.cellHeight
            cellRects.add(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()))
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 1. 绘制单元格背景
        for (i in 0 until codeLength) {
            val rect = cellRects[i]
            // A cell is filled when its index is below the text length, and it is current when its
            // index equals the length while focused. The two states are exclusive, and no cell is
            // current once all are filled.
            val isFilled = i < (text?.length ?: 0)
            val isCurrentFocused =
                text != null && i == text!!.length && hasFocus()

            // A filled cell with no filled drawable but with a plain drawable gets the plain
            // drawable, not the filled color.
            when {
                isFilled && cellBackgroundFilledDrawable != null -> {
                    cellBackgroundFilledDrawable!!.bounds = rect.toRect()
                    cellBackgroundFilledDrawable!!.draw(canvas)
                }

                isCurrentFocused && cellBackgroundFocusedDrawable != null -> {
                    cellBackgroundFocusedDrawable!!.bounds = rect.toRect()
                    cellBackgroundFocusedDrawable!!.draw(canvas)
                }

                cellBackgroundDrawable != null -> {
                    cellBackgroundDrawable!!.bounds = rect.toRect()
                    cellBackgroundDrawable!!.draw(canvas)
                }

                else -> {
                    paint.color = when {
                        isFilled -> cellBackgroundColorFilled
                        isCurrentFocused -> cellBackgroundColorFocused
                        else -> cellBackgroundColor
                    }
                    canvas.drawRoundRect(rect, dpToPx(8).toFloat(), dpToPx(8).toFloat(), paint)
                }
            }
        }

        // 2. 绘制已输入的字符
        val currentText = text
        if (currentText != null && currentText.isNotEmpty()) {
            paint.color = textColor
            // Characters are sized to 60% of the cell height and centered horizontally. The break
            // stops drawing if the text outgrows the cells.
            paint.textSize = cellHeight * 0.6f
            paint.textAlign = Paint.Align.CENTER

            for (i in currentText.indices) {
                val rect = cellRects.getOrNull(i) ?: break
                val centerX = rect.centerX()
                val centerY = rect.centerY()
                // Shifting the baseline down by a third of the text size roughly centers the glyph
                // vertically: with cellHeight 100 the size is 60 and the baseline sits 20 px below
                // the cell center.
                val textY = centerY + paint.textSize / 3
                canvas.drawText(currentText[i].toString(), centerX, textY, paint)
            }
        }

        // 3. 绘制光标（仅在有焦点 + 光标可见时绘制）
        // 核心条件：1. 当前View有焦点 2. 光标处于显示状态
        if (hasFocus() && isCursorVisible) {
            // The cursor goes in the first empty cell as a 2 dp vertical line, 60% of the cell
            // height and centered in it. A full code or a missing rectangle draws nothing.
            val cursorIndex = text?.length ?: 0
            // 输入已满时不绘制光标
            if (text?.length == codeLength) {
                return
            }
            val rect = cellRects.getOrNull(cursorIndex) ?: return // 无对应单元格时不绘制
            paint.color = cursorColor
            paint.strokeWidth = dpToPx(2).toFloat()
            val cursorLength = cellHeight * 0.6f
            canvas.drawLine(
                rect.centerX(), rect.centerY() - cursorLength / 2,
                rect.centerX(), rect.centerY() + cursorLength / 2,
                paint
            )
        }
    }

    /**
     * Gaining focus restarts the blink chain with the cursor visible and asks for the soft
     * keyboard. Losing focus stops the chain and hides the cursor. Both paths redraw so the
     * current cell's background updates.
     */
    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        if (focused) {
            // 获得焦点：启动光标闪烁
            isCursorBlinking = true
            isCursorVisible = true
            handler.removeCallbacks(cursorRunnable)
            handler.post(cursorRunnable)
            // 手动触发软键盘弹出（可选，增强体验）
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // 失去焦点：立即停止闪烁，隐藏光标
            isCursorBlinking = false
            isCursorVisible = false
            handler.removeCallbacks(cursorRunnable)
            // 强制触发一次重绘，确保光标立即消失
            invalidate()
        }

        invalidate()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // The down event also reaches the parent class, which starts long-press and selection
            // handling (the paste menu) and keeps the following up event coming to this view.
            MotionEvent.ACTION_DOWN -> {
                // 记录触摸按下的坐标
                touchDownX = event.x
                touchDownY = event.y

                // 触发点击：请求获取焦点 + 显示键盘
                requestFocus()
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                return super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP -> {
                // 触摸抬起时，判断是否是有效点击（防止滑动等误触发）
                if (abs(event.x - touchDownX) < dpToPx(10) && abs(event.y - touchDownY) < dpToPx(10)) {
                    // The touch counts as a click only when the finger moved less than 10 dp on
                    // both axes since the down event, so a drag does not fire click listeners.
                    performClick()
                }
                return super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    fun setOnCodeCompleteListener(listener: (String) -> Unit) {
        onCodeCompleteListener = listener
    }

    fun setOnCodeChangedListener(listener: (String, isComplete: Boolean) -> Unit) {
        onCodeChangedListener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.5f
    }

    companion object {
        private const val SAVE_SUPER_STATE = "SAVE_SUPER_STATE"
        private const val SAVE_CODE_LENGTH = "SAVE_CODE_LENGTH"
        private const val SAVE_IS_NUMERIC = "SAVE_IS_NUMERIC"
        private const val SAVE_CURRENT_TEXT = "SAVE_CURRENT_TEXT"

        /**
         * Float edges are truncated toward zero, because Drawable bounds take an integer Rect.
         */
        private fun RectF.toRect(): Rect {
            return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
    }
}
