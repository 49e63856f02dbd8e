/*
 * Shows one bottom tab: it inflates its layout into itself and keeps the title, icon, Lottie and
 * three badge views. showOnly keeps one badge visible at a time, and setMsg and setUnreadNum pick
 * their own badge through it. setSelected swaps the icon and title color, or plays or resets the
 * Lottie animation. config is lateinit, so it must be assigned before selection or unread counts
 * are set.
 */
package com.lee.bottom.layout.bottom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lee.bottom.layout.R
import com.lee.bottom.layout.extensions.applyDefaultTextColor
import com.lee.bottom.layout.lottiefix.NoCacheLottieAnimationView

class BottomBarItem @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    /**
     * findViewById returns null when the layout lacks an id, so these views are nullable and used
     * with safe calls.
     */
    val titleView: TextView?
    val pointView: TextView?
    val messageView: TextView?
    val unreadNumView: TextView?
    val iconView: ImageView?
    private val lottieView: NoCacheLottieAnimationView?

    lateinit var config:BottomConfig

    /**
     * Stays -1 until BottomBar.addItem assigns the child index.
     */
    var itemPosition = -1

    init {

        // With this item as root, the layout's views are attached here and the returned view is
        // this item.
        val itemView = View.inflate(context, R.layout.item_bottom_bar, this)

        titleView = itemView.findViewById<TextView>(R.id.tv_title)
        pointView = itemView.findViewById<TextView>(R.id.tv_point)
        messageView = itemView.findViewById<TextView>(R.id.tv_msg)
        unreadNumView = itemView.findViewById<TextView>(R.id.tv_unread_num)
        iconView = itemView.findViewById<ImageView>(R.id.iv_icon)
        lottieView = itemView.findViewById<NoCacheLottieAnimationView>(R.id.lottieView)

    }

    /**
     * Passing null hides all three badges.
     */
    fun showOnly(view: TextView?) {

        unreadNumView?.visibility = GONE
        messageView?.visibility = GONE
        pointView?.visibility = GONE

        view?.visibility = VISIBLE

    }

    fun getBottomItemImageView(): ImageView? {
        return iconView
    }

    fun getBottomItemTextView(): TextView? {
        return titleView
    }

    /**
     * A null message leaves the badges as they are.
     */
    fun setMsg(msg: String?) {
        if (msg != null) {
            showOnly(messageView)
            messageView?.text = msg
        }
    }

    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)

        // Reading config before it is assigned throws UninitializedPropertyAccessException.
        val lottieFile = config.lottieJson
        // With a Lottie file set, the animation stands for the icon and the title is not changed.
        if (lottieFile == null) {
            // 没有设置 Lottie 动画
            if (isSelected) {
                // requireNotNull throws IllegalArgumentException with this message when no icon is
                // set.
                iconView?.setImageDrawable(requireNotNull(config.selectedIcon) { "Selected icon cannot be null while lottie file is null" })
                titleView?.applyDefaultTextColor(config.titleSelectedColor)
            } else{
                iconView?.setImageDrawable(requireNotNull(config.normalIcon) { "Normal icon cannot be null while lottie file is null" })
                titleView?.applyDefaultTextColor(config.titleNormalColor)
            }
        } else {
            iconView?.visibility = GONE
            lottieView?.visibility = VISIBLE
            lottieView?.setAnimation(lottieFile)
            // The selected tab plays its animation; an unselected one rests on the first frame.
            if (isSelected) lottieView?.playAnimation() else lottieView?.progress = 0f
        }

    }
    @SuppressLint("SetTextI18n")
    fun setUnreadNum(unreadNum: Int) {
        // The message and dot badges are hidden even when the count turns out to be zero.
        showOnly(unreadNumView)

        if (unreadNum <= 0) {
            unreadNumView?.text = ""
            unreadNumView?.visibility = GONE
        } else {
            // With threshold 99, a count of 120 shows "99+" and 99 shows "99"; with the default
            // threshold 0, any positive count shows "0+".
            if (unreadNum > config.unreadNumThreshold) {
                unreadNumView?.text = config.unreadNumThreshold.toString() + "+"
            } else {
                unreadNumView?.text = unreadNum.toString()
            }
        }
    }

}
