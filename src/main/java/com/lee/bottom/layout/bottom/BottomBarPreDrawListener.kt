package com.lee.bottom.layout.bottom

import android.view.ViewTreeObserver

class BottomBarPreDrawListener : ViewTreeObserver.OnPreDrawListener {

    /**
     * Lets every draw pass go on.
     */
    override fun onPreDraw(): Boolean {


        return true

    }
}
