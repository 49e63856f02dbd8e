package com.lee.bottom.layout.lottiefix

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

class NoCacheLottieAnimationView @JvmOverloads
constructor(
        ctx: Context,
        set: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LottieAnimationView(ctx, set, defStyleAttr) {
    // Super must still run or View throws, but its state is dropped, so nothing is restored.
    override fun onSaveInstanceState(): Parcelable? {
        // 不保存实例状态
        super.onSaveInstanceState()
        return null
    }
}
