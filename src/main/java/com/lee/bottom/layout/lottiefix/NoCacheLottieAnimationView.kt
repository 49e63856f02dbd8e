/*
 * Lottie view that never keeps instance state: it still runs the parent's save logic but discards
 * the result, so nothing is restored on recreation.
 */
package com.lee.bottom.layout.lottiefix

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

class NoCacheLottieAnimationView @JvmOverloads
constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LottieAnimationView(ctx, attrs, defStyleAttr) {
    override fun onSaveInstanceState(): Parcelable? {
        // 不保存实例状态
        super.onSaveInstanceState()
        return null
    }
}
