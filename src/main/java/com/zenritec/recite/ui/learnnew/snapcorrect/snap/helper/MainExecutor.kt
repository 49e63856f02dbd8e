/*
 * Executor that runs each task by posting it to the given Handler.
 */
package com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper

import android.os.Handler

class MainExecutor(handler: Handler) : ThreadExecutor(handler) {
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
