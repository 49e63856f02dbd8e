/*
 * Tests the ripple, wave and reveal shader effects under Robolectric, which runs no shaders. A
 * shadow of RuntimeShader records each program's source and the last value of each uniform, and
 * assertions read them back by a name that the program declares. The helpers turn off automatic
 * clock advance and step the Compose clock and the main looper together in 16 ms frames, so
 * animation time moves only when a test says so. Each test composes effects, taps at pixel offsets
 * and checks the recorded time, progress and centre uniforms.
 */
package com.example.shaderrippleeffect

import android.app.Application
import android.graphics.RuntimeShader
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Keeps the program and the uniforms that the effects hand to the real RuntimeShader API (Robolectric draws none). */
@Implements(RuntimeShader::class)
class RecordingRuntimeShader {
    /**
     * The SkSL program text, searched by the lookups in the companion object.
     */
    var source = ""
    /**
     * Keeps only the latest value per uniform name, so reads see the most recent frame.
     */
    val uniforms = mutableMapOf<String, List<Float>>()

    @Implementation
    fun __constructor__(sksl: String) { source = sksl; all += this }
    @Implementation
    fun setFloatUniform(name: String, value: Float) { uniforms[name] = listOf(value) }
    @Implementation
    fun setFloatUniform(name: String, values: FloatArray) { uniforms[name] = values.toList() }

    companion object {
        /**
         * Static and shared across tests; show() clears it before composing.
         */
        val all = mutableListOf<RecordingRuntimeShader>()
        /** The uniforms of the latest program that declares [marker]. */
        fun of(marker: String) = all.last { " $marker;" in it.source }.uniforms
        /**
         * Returns the first component; getValue throws if the uniform was never set.
         */
        fun value(marker: String, uniform: String) = of(marker).getValue(uniform)[0]
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RecordingRuntimeShader::class])
class ShaderEffectsTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * Composes fresh content and lets 100 ms pass, so the first frames draw and the shaders exist
     * before any lookup.
     */
    private fun show(content: @Composable () -> Unit) {
        RecordingRuntimeShader.all.clear()
        composeRule.mainClock.autoAdvance = false // ComplexWaveEffect animates for ever
        composeRule.setContent(content)
        composeRule.mainClock.advanceTimeBy(100)
    }

    // The wave and reveal loops also await Choreographer frames (awaitFrame): both clocks move together
    private fun advance(millis: Long) = repeat((millis / 16).toInt()) {
        composeRule.mainClock.advanceTimeBy(16)
        // The looper advances along with the Compose clock, so posted frame callbacks fire in step
        // with it.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
    }

    private fun tap(tag: String, x: Float, y: Float, thenMillis: Long) {
        // The offset is in pixels, local to the tagged node; with thenMillis 0 nothing advances.
        composeRule.onNodeWithTag(tag).performTouchInput { click(Offset(x, y)) }
        advance(thenMillis)
    }

    /**
     * Takes the text of the last matching node in semantics order, which these tests treat as the
     * layer on top.
     */
    private fun revealShowsOnTop() = composeRule.onAllNodes(hasText("first") or hasText("second"))
        .fetchSemanticsNodes().last().config[SemanticsProperties.Text][0].text

    @Composable
    private fun reveal() = Box(Modifier.testTag("reveal")) {
        RevealShaderEffect(firstContent = { Text("first") }, secondContent = { Text("second") })
    }

    @Test
    fun tapsAnimateTheEffectsAroundTheirContent() {
        show {
            Column {
                ShaderRippleEffect(Modifier.size(100.dp).testTag("ripple")) { Text("ripple") }
                ComplexWaveEffect(Modifier.size(100.dp), decay = 2f) { Text("wave") }
                reveal()
            }
        }
        listOf("ripple", "wave", "first", "second").forEach { composeRule.onNodeWithText(it).assertIsDisplayed() }
        // The wave animates from composition onward, so its time is read before the taps and
        // compared afterwards.
        val waveStart = RecordingRuntimeShader.value("uStrength", "uTime")

        tap("ripple", 30f, 40f, 0)
        // Only 96 ms pass after this tap, so the reveal has not swapped yet.
        tap("reveal", 50f, 60f, 100)
        assertEquals("first", revealShowsOnTop())
        advance(900)

        // The ripple origin is the tap point in pixels.
        assertEquals(listOf(30f, 40f), RecordingRuntimeShader.of("uOrigin")["uOrigin"])
        // About 992 ms have passed since the ripple tap (96 plus 896), hence about 1 second.
        assertEquals(1f, RecordingRuntimeShader.value("uOrigin", "uTime"), 0.1f)
        // Over the same 992 ms, with decay 2, the wave time grows by about 1.98.
        assertEquals(2f, RecordingRuntimeShader.value("uStrength", "uTime") - waveStart, 0.2f) // seconds x decay
        // Both reveal programs are centred on the reveal tap point.
        assertEquals(listOf(50f, 60f), RecordingRuntimeShader.of("uWidth")["uCenter"])
        assertEquals(1f, RecordingRuntimeShader.value("uWidth", "uProgress"), 0.1f)
        assertEquals(listOf(50f, 60f), RecordingRuntimeShader.of("uScale")["uCenter"])
        assertEquals(0.8f, RecordingRuntimeShader.value("uScale", "uProgress"), 0.1f)
        assertEquals("second", revealShowsOnTop())
        // The real RuntimeShader refuses a uniform that its program doesn't declare
        RecordingRuntimeShader.all.forEach { s -> s.uniforms.keys.forEach { assertTrue(it, " $it;" in s.source) } }
    }

    @Test
    fun rippleStopsAtItsDurationAndRestartsOnEveryTapOfTheSamePoint() {
        show { ShaderRippleEffect(Modifier.testTag("ripple"), duration = 2f) { Text("ripple") } }
        // 2992 ms of frames is well past the 2-second duration, so the time must have stopped just
        // at 2.
        advance(3000)
        val stopped = RecordingRuntimeShader.value("uOrigin", "uTime")
        assertTrue("$stopped", stopped >= 2f && stopped < 2.05f)
        tap("ripple", 10f, 10f, 500)
        tap("ripple", 10f, 10f, 500)
        // Two taps, each followed by 496 ms, leave about 0.5 s rather than 1 s, because the second
        // tap reset the time.
        assertEquals(0.5f, RecordingRuntimeShader.value("uOrigin", "uTime"), 0.1f)
    }

    @Test
    fun revealWaitsForATapStopsAfterThreeSecondsAndSwapsBackOnTheNextTap() {
        show { reveal() }
        advance(1000)
        // With no tap, 992 ms of frames leave both progress uniforms at 0.
        assertEquals(0f, RecordingRuntimeShader.value("uWidth", "uProgress"))
        assertEquals(0f, RecordingRuntimeShader.value("uScale", "uProgress"))
        assertEquals("first", revealShowsOnTop())
        tap("reveal", 5f, 5f, 5000)
        val wave = RecordingRuntimeShader.value("uWidth", "uProgress")
        val reveal = RecordingRuntimeShader.value("uScale", "uProgress")
        // 4992 ms after the tap, both progress values are pinned between 3 and 3.05.
        assertTrue("$wave $reveal", wave >= 3f && wave < 3.05f && reveal >= 3f && reveal < 3.05f)
        assertEquals("second", revealShowsOnTop())
        tap("reveal", 5f, 5f, 300)
        // A second tap and 288 ms are enough to bring the first layer back on top.
        assertEquals("first", revealShowsOnTop())
    }
}
