package app.media

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

/**
 * EGL输出表面
 * 负责管理EGL上下文、表面和纹理渲染
 */
internal class EglOutputSurface(encoderSurface: Surface) {
    
    var width = 0
    var height = 0
    
    // 帧接收相关
    val frameLock = Object()
    /**
     * This flag is guarded by frameLock, and FrameAvailableListener sets it.
     */
    var frameAvailable = false
    
    // EGL相关
    var display: EGLDisplay = EGL14.EGL_NO_DISPLAY
    var context: EGLContext = EGL14.EGL_NO_CONTEXT
    var surface: EGLSurface = EGL14.EGL_NO_SURFACE
    
    // 纹理渲染器
    lateinit var renderer: TextureRenderer
    
    // 延迟创建基于渲染器纹理的SurfaceTexture及其Surface
    val decoderSurface = lazy {
        // The lambda reads renderer.textureId, so it must first be evaluated after init has run
        // initProgram. It runs once and sets surfaceTexture as a side effect, so surfaceTexture
        // stays null until decoderSurface.value is read.
        val textureId = renderer.textureId
        FrameAvailableListener(this).let { listener ->
            val texture = SurfaceTexture(textureId)
            
            // 设置帧可用监听器
            texture.setOnFrameAvailableListener(listener)
            surfaceTexture = texture
            Surface(texture)
        }
    }
    
    // 获取SurfaceTexture
    var surfaceTexture: SurfaceTexture? = null
    
    init {
        // 初始化EGL环境
        display = EGL14.eglGetDisplay(0)
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("无法获取EGL14显示")
        } else {
            // 初始化EGL
            val version = IntArray(2)
            // The major version is written to index 0 and the minor to index 1.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw RuntimeException("无法初始化EGL14")
            } else {
                // 选择EGL配置,注意RGBA顺序
                val configAttribs = intArrayOf(
                    EGL14.EGL_RED_SIZE, 8,        // 红色8位
                    EGL14.EGL_GREEN_SIZE, 8,      // 绿色8位
                    EGL14.EGL_BLUE_SIZE, 8,       // 蓝色8位
                    EGL14.EGL_ALPHA_SIZE, 8,      // alpha 8位
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                    EGL_RECORDABLE_ANDROID, 1,     // 可记录的表面
                    EGL14.EGL_NONE
                )
                // Only one config is requested, and the first match is used.
                val configs = arrayOfNulls<EGLConfig>(1)
                val numConfigs = IntArray(1)
                if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)) {
                    throw RuntimeException("无法找到RGB888+recordable ES2 EGL配置")
                } else {
                    // 创建EGL上下文
                    val contextAttribs = intArrayOf(
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,    // OpenGL ES 2.0
                        EGL14.EGL_NONE
                    )
                    context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
                    checkEglError("eglCreateContext")
                    
                    // 创建EGL表面
                    val surfaceAttribs = intArrayOf(
                        EGL14.EGL_NONE
                    )
                    // The window surface wraps the encoder's input Surface, so whatever is drawn
                    // here goes to the encoder.
                    surface = EGL14.eglCreateWindowSurface(display, configs[0], encoderSurface, surfaceAttribs, 0)
                    checkEglError("eglCreateWindowSurface")
                    
                    // 设置当前上下文
                    if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                        throw RuntimeException("eglMakeCurrent失败")
                    } else {
                        // 初始化渲染器
                        renderer = TextureRenderer(this)
                        // initProgram issues GL calls, so it must run after eglMakeCurrent has
                        // succeeded on this thread.
                        renderer.initProgram()
                    }
                }
            }
        }
    }
    
    /**
     * Waits for the decoder's next frame (FrameAvailableListener sets the flag) and latches it into
     * the texture; a frame that does not come within 2.5 s fails the job.
     */
    fun awaitNewImage() {
        synchronized(frameLock) {
            if (!frameAvailable) frameLock.wait(2500)
            if (!frameAvailable) throw RuntimeException("frame wait timed out")
            frameAvailable = false
        }
        surfaceTexture!!.updateTexImage()
    }

    /** Draws the latched frame into the encoder's surface and hands it on with its time. */
    fun drawImage(presentationTimeNs: Long) {
        renderer.drawFrame(surfaceTexture!!)
        EGLExt.eglPresentationTimeANDROID(display, surface, presentationTimeNs)
        EGL14.eglSwapBuffers(display, surface)
    }

    fun release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, surface)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
        if (decoderSurface.isInitialized()) decoderSurface.value.release()
        surfaceTexture?.release()
    }

    companion object {
        // EGL_RECORDABLE_ANDROID 属性
        private const val EGL_RECORDABLE_ANDROID = 0x3142
        
        /**
         * 检查EGL错误
         */
        fun checkEglError(op: String) {
            // eglGetError reports the last EGL call on the current thread.
            val error = EGL14.eglGetError()
            if (error != EGL14.EGL_SUCCESS) {
                val msg = "$op: EGL错误: 0x${Integer.toHexString(error)}"
                throw RuntimeException(msg)
            }
        }
    }
}
