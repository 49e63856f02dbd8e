/*
 * Watches the accelerometer and shows the current log in a dialog on the activity that the
 * lifecycle callbacks track, whenever a reading is strong enough. start() must run first, because
 * it registers both the lifecycle callbacks and the sensor listener; before that, show() finds no
 * activity and returns. The dialog field is the only state shared between readings, and it keeps a
 * burst of readings from stacking up dialogs.
 */
package com.lee.logger.shake

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.lee.kt.leeutils.utils.WeakRefActivityLifecycleCallbacks
import com.lee.logger.ELogger
import kotlin.math.sqrt

/**
 * Shows the current log in a dialog over the started activity when the device is shaken.
 */
class LogOverlay(private val context: Application, private val order: Order) : SensorEventListener {

    /**
     * ASCENDING keeps the loaded order, oldest first; DESCENDING reverses it so the newest entry
     * is on top.
     */
    enum class Order { CHRONOLOGICAL_ASCENDING, CHRONOLOGICAL_DESCENDING }

    private val activityCallbacks = WeakRefActivityLifecycleCallbacks()
    private var dialog: AlertDialog? = null

    fun start() {
        context.registerActivityLifecycleCallbacks(activityCallbacks)
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // On a device without an accelerometer no listener is registered, so a shake never
        // triggers; show() can still be called directly.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * A shake is an acceleration above [SHAKE_THRESHOLD] times gravity.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // A phone lying still reads about 9.81 m/s², which gives a ratio of 1. Only a reading
        // above 2.7 × 9.81, about 26.5 m/s², calls show.
        if (sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD) show()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * A shake lasts many sensor events; while the dialog shows, they open no other.
     */
    fun show() {
        val activity = activityCallbacks.activityRef?.get() ?: return
        if (dialog?.isShowing == true) return
        val entries = ELogger.loadCurrentLog().entries
        val ordered = if (order == Order.CHRONOLOGICAL_DESCENDING) entries.asReversed() else entries
        dialog = AlertDialog.Builder(activity)
            .setTitle("Log")
            .setMessage(ordered.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    companion object {
        private const val SHAKE_THRESHOLD = 2.7f
    }
}
