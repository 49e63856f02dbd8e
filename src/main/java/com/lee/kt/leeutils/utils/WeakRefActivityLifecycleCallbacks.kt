/*
 * Holds the most recently started activity in a weak reference so it can still be collected; only
 * the start and stop callbacks act.
 */
package com.lee.kt.leeutils.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

open class WeakRefActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    var activityRef: WeakReference<Activity>? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        activityRef?.clear()
        activityRef = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Clears only when the stopped activity is the one held: when A starts B, B's start comes
        // before A's stop, so B stays referenced.
        activityRef?.takeIf {
            it.get() == activity
        }?.run {
            this.clear()
            activityRef = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
