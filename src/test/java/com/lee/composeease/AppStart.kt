package com.lee.composeease

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command (`mvn -o -q test -Dtest=AppStart`): the host's part of starting the app. The backend
 * stand-in runs and the app's clients are pointed at it; Robolectric creates the application from the manifest and
 * launches the launcher activity; the texts that the first screen shows are printed and a screenshot is saved as
 * target/start-screen.png. Left out of the plain test run (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // Port 0 lets the system pick a free port; backend.port() reads back the one in use.
        val backend = Backend.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", backend.port().toString())
        System.setProperty("javax.net.ssl.trustStore", backend.trustStorePath().toString())
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The launcher is looked up rather than named in the test; first() throws if the manifest
        // declares none.
        val launcher = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0
        ).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        // Running the posted work first lets the first screen finish its layout and initial
        // updates before it is read.
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("started ${context.javaClass.simpleName} -> ${activity.javaClass.simpleName}; the screen shows:")
        visibleTexts(root).forEach { println("  $it") }
        // Bitmap.createBitmap rejects a width or height of zero, so an unlaid-out view still gets
        // a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        backend.stop()
    }

    /**
     * Hidden subtrees add nothing. A TextView with blank text falls back to its hint, and a blank
     * hint is dropped: text "" with hint "Email" gives "Email", while text "" with no hint gives
     * nothing.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.ifBlank { view.hint?.toString() }?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }
}
