/*
 * Executor that posts each task to the given Handler, so tasks run in order on that handler's
 * thread.
 */
package com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper

import android.os.Handler
import java.util.concurrent.Executor

/**
 * 主线程和工作线程可以相互协同工作
 */
open class ThreadExecutor(val handler: Handler) : Executor {

    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
