package app.ripple

import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import com.example.shaderrippleeffect.data.RevealTransitionParams
import com.example.shaderrippleeffect.data.WaveEffectParams

/**
 * > Description:Every RuntimeShader call of the shader effects (API 33+): programs, uniforms and render effects.
 * The calls without a value set the defaults of [WaveEffectParams] and [RevealTransitionParams].
 */
object RuntimeShaderUtil {

	// Rings move out from uCenter at uSpeed px/s; the wave swells and fades over the 3 s of the animation.
	private const val WAVE_AGSL =
		"uniform shader inputShader;\nuniform float2 uResolution;\nuniform float2 uCenter;\nuniform float uProgress;\nuniform float uAmplitude;\nuniform float uFrequency;\nuniform float uSpeed;\nuniform float uWidth;\n\nhalf4 main(float2 fragCoord) {\n    float2 d = fragCoord - uCenter;\n    float dist = length(d);\n    float front = uProgress * uSpeed;\n    float band = 1.0 - smoothstep(0.0, uWidth, abs(dist - front));\n    float fade = sin(clamp(uProgress / 3.0, 0.0, 1.0) * 3.14159) * (1.0 - clamp(dist / length(uResolution), 0.0, 1.0));\n    float offset = uAmplitude * band * fade * sin((dist - front) / uWidth * uFrequency);\n    float2 dir = dist > 0.0 ? d / dist : float2(0.0);\n    return inputShader.eval(fragCoord + dir * offset);\n}"

	// The layer shows its content inside a circle that grows from uCenter at uScale px/s, with a wiggling soft edge.
	private const val REVEAL_AGSL =
		"uniform shader inputShader;\nuniform float2 uResolution;\nuniform float2 uCenter;\nuniform float uProgress;\nuniform float uEdge;\nuniform float uSoftness;\nuniform float uFalloff;\nuniform float uBlend;\nuniform float uScale;\n\nhalf4 main(float2 fragCoord) {\n    float2 d = fragCoord - uCenter;\n    float dist = length(d);\n    float radius = uProgress * uScale;\n    if (radius >= length(uResolution)) return inputShader.eval(fragCoord);\n    radius += uEdge * min(uProgress, 1.0) * sin(atan(d.y, d.x) * uFalloff + uProgress * 6.0);\n    float inside = 1.0 - smoothstep(radius - uSoftness, radius, dist);\n    float near = exp(-abs(dist - radius) / uSoftness);\n    float2 dir = dist > 0.0 ? d / dist : float2(0.0);\n    return inputShader.eval(fragCoord - dir * uBlend * near) * half(inside);\n}"

	private val wave = WaveEffectParams()
	private val reveal = RevealTransitionParams()

	fun makeShader(source: String) = RuntimeShader(source)
	fun createShader(source: String) = RuntimeShader(source)
	fun createWaveShader() = RuntimeShader(WAVE_AGSL)
	fun createRevealShader() = RuntimeShader(REVEAL_AGSL)

	// The layer's own drawing reaches the program as its "inputShader".
	fun createRuntimeShaderEffect(shader: RuntimeShader): RenderEffect =
		RenderEffect.createRuntimeShaderEffect(shader, "inputShader")
	fun createRenderEffect(shader: RuntimeShader) = createRuntimeShaderEffect(shader)

	fun setTime(shader: RuntimeShader, time: Float) = shader.setFloatUniform("uTime", time)
	fun setSize(shader: RuntimeShader, size: FloatArray) = shader.setFloatUniform("uSize", size)
	fun setStrength(shader: RuntimeShader, strength: Float) = shader.setFloatUniform("uStrength", strength)
	fun setFrequency(shader: RuntimeShader, frequency: Float) = shader.setFloatUniform("uFrequency", frequency)
	fun setSpeed(shader: RuntimeShader, speed: Float) = shader.setFloatUniform("uSpeed", speed)
	fun setAmplitude(shader: RuntimeShader, amplitude: Float) = shader.setFloatUniform("uAmplitude", amplitude)
	fun setDecay(shader: RuntimeShader, decay: Float) = shader.setFloatUniform("uDecay", decay)
	fun setResolution(shader: RuntimeShader, size: FloatArray) = shader.setFloatUniform("uResolution", size)
	fun setOrigin(shader: RuntimeShader, origin: FloatArray) = shader.setFloatUniform("uOrigin", origin)
	fun setCenter(shader: RuntimeShader, center: FloatArray) = shader.setFloatUniform("uCenter", center)
	fun setProgress(shader: RuntimeShader, progress: Float) = shader.setFloatUniform("uProgress", progress)

	fun setWaveAmplitude(shader: RuntimeShader) = setAmplitude(shader, wave.amplitude)
	fun setWaveFrequency(shader: RuntimeShader) = setFrequency(shader, wave.frequency)
	fun setWaveSpeed(shader: RuntimeShader) = setSpeed(shader, wave.speed)
	fun setWaveWidth(shader: RuntimeShader) = shader.setFloatUniform("uWidth", wave.speed / wave.frequency)

	fun setRevealEdge(shader: RuntimeShader) = shader.setFloatUniform("uEdge", reveal.wiggleStrength)
	fun setRevealSoftness(shader: RuntimeShader) = shader.setFloatUniform("uSoftness", reveal.edgeWidth + 1f)
	fun setRevealFalloff(shader: RuntimeShader) = shader.setFloatUniform("uFalloff", reveal.frequency)
	fun setRevealBlend(shader: RuntimeShader) = shader.setFloatUniform("uBlend", reveal.amplitude)
	fun setRevealScale(shader: RuntimeShader) = shader.setFloatUniform("uScale", reveal.speed)
}
