package com.lee.bottom.layout.bottom

import android.view.ViewTreeObserver

class BottomBarPreDrawListener : ViewTreeObserver.OnPreDrawListener {

    /**
     * Every call throws NullPointerException, stopping the draw pass it is registered on.
     */
    override fun onPreDraw(): Boolean {


        throw NullPointerException()

    }
}
