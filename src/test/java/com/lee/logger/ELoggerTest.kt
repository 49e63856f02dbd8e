/*
 * Checks ELogger end to end under Robolectric. With logging open, each call goes to Logcat under
 * its tag and is also written to the current log file. The file's entries come back in write
 * order, and a shake of the shadow accelerometer shows the entries in a dialog, newest first. With
 * logging closed, neither Logcat nor the file gets anything.
 */
package com.lee.logger

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import com.lee.logger.shake.LogOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ELoggerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun logsToLogcatAndDiskAndShakeShowsNewestFirst() {
        val sensorManager = app.getSystemService(SensorManager::class.java)
        val shadow: ShadowSensorManager = shadowOf(sensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // From here on the shadow sensor manager reports an accelerometer, and the event sent
        // below reaches the listeners registered for it.
        shadow.addSensor(accelerometer)
        ELogger.setup(app, true)
        // The int array is logged as its contents, [1, 2], not as an array reference.
        ELogger.d(intArrayOf(1, 2), tag = "Cart")
        ELogger.e("boom", throwable = IllegalStateException("bad state"))

        val logcat = ShadowLog.getLogsForTag("Cart").single()
        assertEquals(listOf(Log.DEBUG, "[1, 2]"), listOf(logcat.type, logcat.msg))
        // The file's entries follow write order: the debug line ends with its tag and message, and
        // the error line carries the throwable on the next line.
        val entries = ELogger.loadCurrentLog().entries
        assertTrue(entries[0], entries[0].endsWith("D/Cart: [1, 2]"))
        assertTrue(entries[1], entries[1].contains("E/ELogger: boom\njava.lang.IllegalStateException: bad state"))

        // An activity is created and resumed before the shake, and the dialog is read back as the
        // latest one shown.
        Robolectric.buildActivity(Activity::class.java).setup()
        // The reading has 40 m/s² along x and 9.8 m/s² along z, a magnitude of about 41.2, roughly
        // four times gravity.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(40f, 0f, 9.8f)).build())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = shadowOf(dialog).message.toString()
        // "boom" was logged after "[1, 2]", so newest-first order puts it earlier in the message.
        assertTrue(message, message.indexOf("boom") < message.indexOf("[1, 2]"))
    }

    @Test
    fun closedLoggingWritesNothing() {
        // With false, logging is closed, and the calls below must not reach Logcat or the file.
        ELogger.setup(app, false)
        ELogger.i("hidden", tag = "Quiet")
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty())
        assertTrue(ELogger.loadCurrentLog().entries.isEmpty())
    }
}
