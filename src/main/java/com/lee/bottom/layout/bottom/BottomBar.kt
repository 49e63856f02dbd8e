/*
 * Lays out tab items in one horizontal row of equal widths. Each added item takes its child index
 * as its position, and its clicks go to a ConfigurableClickListener built with this bar and the
 * item. currentPosition is written into a SavedState on save and read back on restore, where the
 * selected flag also moves between children. setCurrentItem goes through the same click path as a
 * tap.
 */
package com.lee.bottom.layout.bottom

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import app.ui.ConfigurableClickListener
import com.lee.bottom.layout.callbacks.OnTabDoubleClickWhenAlreadySelectedListener
import com.lee.bottom.layout.callbacks.OnTabSelectedListener

class BottomBar @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(ctx, attrs, defStyleAttr) {

    /**
     * One shared instance for every item: width 0 with weight 1 splits the row evenly, e.g. four
     * items get a quarter each.
     */
    private val itemLayoutParams: LayoutParams by lazy { LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f) }

    private val mInterpolator: AccelerateDecelerateInterpolator by lazy { AccelerateDecelerateInterpolator() }

    /**
     * An item's index here matches its child index only while addItem is the only way children are
     * added.
     */
    internal val items = ArrayList<BottomBarItem>()

    internal var tabSelectedListener: OnTabSelectedListener? = null
    internal var tabDoubleClickListener: OnTabDoubleClickWhenAlreadySelectedListener? = null

    /**
     * Outside this module it is read-only.
     */
    var currentPosition = 0
        internal set
    internal var lastClickTime: Long = 0

    init {

        orientation = HORIZONTAL

        gravity = Gravity.CENTER

    }


    fun addItem(item: BottomBarItem) {

        item.setOnClickListener(ConfigurableClickListener(this, item, 0))

        // Read before addView, so the first item gets 0 and the third gets 2.
        item.itemPosition = childCount

        item.layoutParams = itemLayoutParams

        addView(item)

        items.add(item)

    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {

        // The cast throws if the state was not made by onSaveInstanceState below.
        val savedState = parcelable as SavedState

        super.onRestoreInstanceState(savedState.superState)

        // Only when the position changed are the old child's and the restored child's selected
        // flags swapped, leaving one child selected.
        if (currentPosition != savedState.selectedPosition) {

            getChildAt(currentPosition).isSelected = false

            getChildAt(savedState.selectedPosition).isSelected = true

        }

        this.currentPosition = savedState.selectedPosition

    }

    override fun onSaveInstanceState(): Parcelable? {

        val superState: Parcelable? = super.onSaveInstanceState()

        val position = currentPosition

        return SavedState(superState).apply { selectedPosition = position }
    }

    /**
     * Selects the item at [position] as a click on it does.
     */
    fun setCurrentItem(position: Int) {
        // performClick runs the item's click listener, so selection takes the same path as a user
        // tap.
        getChildAt(position).performClick()
    }

    fun setTabDoubleClickListener(listener: OnTabDoubleClickWhenAlreadySelectedListener) {
        tabDoubleClickListener = listener
    }

    fun setTabSelectedListener(listener: OnTabSelectedListener) {
        tabSelectedListener = listener
    }

    companion object

}
