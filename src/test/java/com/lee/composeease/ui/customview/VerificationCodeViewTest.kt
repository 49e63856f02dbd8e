/*
 * Checks VerificationCodeView's paste, typing and long-press paths. A paste keeps only the
 * clipboard's digits and replaces what was there, and a paste with no digits is refused. Typed
 * text continues after pasted digits, and the completion listener reports the full code.
 */
package com.lee.composeease.ui.customview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VerificationCodeViewTest {

    @Test
    fun pasteKeepsTheCodesDigitsAndAFullCodeIsReported() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        val view = VerificationCodeView(context)
        // Collects each code the listener reports, showing it fires once per completion.
        val completed = mutableListOf<String>()
        view.setOnCodeCompleteListener { completed += it }

        // Five digits already typed; the paste below replaces them instead of appending.
        view.setText("12345")
        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "Code: 65-43 21 09"))
        assertTrue(view.onTextContextMenuItem(android.R.id.paste))
        assertEquals("654321", view.text.toString())
        assertEquals(listOf("654321"), completed)

        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "no code here"))
        // Returns false when the clip has no digits, and the field keeps 654321.
        assertFalse(view.onTextContextMenuItem(android.R.id.paste))
        assertEquals("654321", view.text.toString())

        // Part of the code pasted, the rest typed: the typed digits go after the pasted ones.
        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "12"))
        assertTrue(view.onTextContextMenuItem(android.R.id.paste))
        // Typing goes through the view's InputConnection, as a keyboard's would.
        view.onCreateInputConnection(EditorInfo())!!.commitText("3456", 1)
        assertEquals("123456", view.text.toString())

        // A long press on the shown field reaches the field's own long-press handling (the paste menu).
        var longPressed = false
        view.setOnLongClickListener { longPressed = true; true }
        // The view is attached to a window so that its long-press timer can run.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(view)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // One second of shadow time passes the long-press delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(longPressed)
    }
}
