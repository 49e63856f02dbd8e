package com.lee.composeease.ui.customview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerificationCodeViewTest {

    @Test
    fun pasteKeepsTheCodesDigitsAndAFullCodeIsReported() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        val view = VerificationCodeView(context)
        val completed = mutableListOf<String>()
        view.setOnCodeCompleteListener { completed += it }

        view.setText("12345")
        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "Code: 65-43 21 09"))
        assertTrue(view.onTextContextMenuItem(android.R.id.paste))
        assertEquals("654321", view.text.toString())
        assertEquals(listOf("654321"), completed)

        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "no code here"))
        assertFalse(view.onTextContextMenuItem(android.R.id.paste))
        assertEquals("654321", view.text.toString())
    }
}
