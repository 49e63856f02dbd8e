/*
 * Compiles a GLES 2.0 program that samples an external OES texture, creates that texture, and
 * draws it over a full-screen quad with a rotation and the SurfaceTexture's texture transform. The
 * constructor only fills the vertex buffer. initProgram must then run while an EGL context is
 * current on the calling thread, because it builds the program, looks up every attribute and
 * uniform location, and generates textureId, which the owning EglOutputSurface wraps in a
 * SurfaceTexture. drawFrame reads the viewport size from that output surface and expects the frame
 * to have already been latched by updateTexImage.
 */
package app.media

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 纹理渲染器
 * 负责管理OpenGL程序和纹理
 */
internal class TextureRenderer(val outputSurface: EglOutputSurface) {
    // OpenGL着色器程序句柄
    var program = 0
    
    // 属性和uniform位置
    var positionLocation = 0       // aPosition属性位置
    /**
     * Like every location here, this stays 0 until initProgram resolves it, and drawFrame relies
     * on those resolved values.
     */
    var texCoordLocation = 0       // aTextureCoord属性位置
    var mvpMatrixLocation = 0      // uMVPMatrix uniform位置(模型-视图-投影矩阵)
    var stMatrixLocation = 0       // uSTMatrix uniform位置(纹理坐标变换矩阵)
    var samplerLocation = 0        // sTexture采样器位置
    
    // 变换矩阵
    val mvpMatrix = FloatArray(16)  // 模型-视图-投影矩阵
    /**
     * This starts as identity in initProgram and is overwritten by the SurfaceTexture's transform
     * on every draw.
     */
    val stMatrix = FloatArray(16)   // 纹理坐标变换矩阵
    
    // 纹理ID
    var textureId = 0
    
    // 顶点缓冲区，存储全屏四边形的顶点和纹理坐标
    val vertexBuffer: FloatBuffer
    
    /**
     * Each vertex holds five floats, so a vertex is 20 bytes. The bottom-left, bottom-right,
     * top-left, top-right order lets a 4-vertex triangle strip cover the whole clip space as two
     * triangles.
     */
    init {
        // 创建顶点坐标数组 (X, Y, Z) 和纹理坐标 (U, V)
        val vertexData = floatArrayOf(
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, // 左下角
            1.0f, -1.0f, 0.0f, 1.0f, 0.0f,  // 右下角
            -1.0f,  1.0f, 0.0f, 0.0f, 1.0f, // 左上角
            1.0f,  1.0f, 0.0f, 1.0f, 1.0f   // 右上角
        )
        
        // 分配直接内存并设置为原生字节顺序
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        // put leaves the position at the end of the buffer, so it is rewound to 0 before GL reads
        // from it.
        vertexBuffer.put(vertexData).position(0)
    }
    
    /**
     * 初始化OpenGL程序和着色器
     */
    fun initProgram() {
        // 顶点着色器代码
        val vertexShaderCode = """
            uniform mat4 uMVPMatrix;
            uniform mat4 uSTMatrix;
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main() {
                gl_Position = uMVPMatrix * aPosition;
                vTextureCoord = (uSTMatrix * aTextureCoord).xy;
            }
        """
        
        // 片段着色器代码
        val fragmentShaderCode = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform samplerExternalOES sTexture;
            void main() {
                gl_FragColor = texture2D(sTexture, vTextureCoord);
            }
        """
        
        // 编译顶点着色器
        val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        // Each failure below sets program to 0 instead of throwing at once, so the single check
        // after this chain raises one exception.
        if (vertexShader == 0) {
            // 编译着色器失败
            program = 0
        } else {
            // 编译片段着色器
            val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
            if (fragmentShader == 0) {
                // 编译着色器失败，删除顶点着色器
                GLES20.glDeleteShader(vertexShader)
                // The vertex shader is deleted here because no program will be linked with it.
                program = 0
            } else {
                // 创建OpenGL程序
                program = GLES20.glCreateProgram()
                // glCreateProgram returns 0 when it cannot create a program.
                if (program == 0) {
                    Log.e(TAG, "无法创建GL程序")
                    program = 0
                } else {
                    // 附加着色器到程序
                    GLES20.glAttachShader(program, vertexShader)
                    // checkGlError throws on any pending GL error, so a failed attach stops
                    // initialization at once.
                    checkGlError("glAttachShader")
                    GLES20.glAttachShader(program, fragmentShader)
                    checkGlError("glAttachShader")
                    
                    // 链接程序
                    GLES20.glLinkProgram(program)
                    // Linking reports failure only through GL_LINK_STATUS, so the status is read
                    // back explicitly.
                    val linkStatus = IntArray(1)
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
                    
                    // 检查链接状态
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Log.e(TAG, "无法链接程序: " + GLES20.glGetProgramInfoLog(program))
                        GLES20.glDeleteProgram(program)
                        program = 0
                    }
                }
            }
        }
        
        // Reaching this point with program 0 means compiling, creating or linking failed, and any
        // of these ends initialization with an exception.
        if (program == 0) {
            throw RuntimeException("无法创建GL程序")
        } else {
            // 获取属性和uniform位置
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition")
            checkGlError("glGetAttribLocation aPosition")
            // A location of -1 means the linked program has no active variable by that name, and
            // drawFrame cannot feed such a variable.
            if (positionLocation == -1) {
                throw RuntimeException("无法获取aPosition句柄")
            } else {
                texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord")
                checkGlError("glGetAttribLocation aTextureCoord")
                if (texCoordLocation == -1) {
                    throw RuntimeException("无法获取aTextureCoord句柄")
                } else {
                    mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
                    checkGlError("glGetUniformLocation uMVPMatrix")
                    if (mvpMatrixLocation == -1) {
                        throw RuntimeException("无法获取uMVPMatrix句柄")
                    } else {
                        stMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix")
                        checkGlError("glGetUniformLocation uSTMatrix")
                        if (stMatrixLocation == -1) {
                            throw RuntimeException("无法获取uSTMatrix句柄")
                        } else {
                            samplerLocation = GLES20.glGetUniformLocation(program, "sTexture")
                            checkGlError("glGetUniformLocation sTexture")
                            if (samplerLocation == -1) {
                                throw RuntimeException("无法获取sTexture句柄")
                            } else {
                                // 创建外部纹理
                                val textures = IntArray(1)
                                // This texture name is what EglOutputSurface passes to
                                // SurfaceTexture, so it must exist before decoderSurface is first
                                // read.
                                GLES20.glGenTextures(1, textures, 0)
                                textureId = textures[0]
                                
                                // 绑定并配置纹理参数
                                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
                                checkGlError("glBindTexture")
                                // External textures have no mipmaps, so their minifying filter
                                // must be NEAREST or LINEAR. Here shrinking uses nearest sampling
                                // and enlarging interpolates.
                                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
                                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                                // External OES textures accept only CLAMP_TO_EDGE wrapping.
                                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                                checkGlError("glTexParameter")
                                
                                // 初始化变换矩阵
                                Matrix.setIdentityM(stMatrix, 0)
                            }
                        }
                    }
                }
            }
        }
    }
    
    /** Rotation (degrees) that turns the decoded frame upright in the encoder's output. */
    var rotationDegrees = 0

    /** Draws the SurfaceTexture's latched frame over the whole surface as a triangle strip. */
    fun drawFrame(surfaceTexture: SurfaceTexture) {
        // The SurfaceTexture supplies a per-frame matrix that maps the quad's 0–1 coordinates into
        // the latched buffer, and the shader applies it to aTextureCoord.
        surfaceTexture.getTransformMatrix(stMatrix)
        // The viewport uses the output surface's width and height as set by its owner. If both are
        // 0, nothing visible is drawn.
        GLES20.glViewport(0, 0, outputSurface.width, outputSurface.height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        // Positions start at float 0 of each vertex and texture coordinates at float 3. Both use a
        // 20-byte stride, so each attribute skips the other's floats.
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionLocation)
        vertexBuffer.position(3)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        // The only model transform is a rotation about the z axis by the negative angle. For
        // multiples of 90, e.g. 90 degrees, the ±1 square maps onto itself, so the quad still
        // fills the viewport.
        Matrix.setRotateM(mvpMatrix, 0, -rotationDegrees.toFloat(), 0f, 0f, 1f)
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, stMatrix, 0)
        // Sampler value 0 matches texture unit GL_TEXTURE0, which was made active above.
        GLES20.glUniform1i(samplerLocation, 0)
        // Four strip vertices draw two triangles, and the error check after the draw reports any
        // GL error still pending from this frame.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        checkGlError("glDrawArrays")
    }

    companion object {
        private const val TAG = "VideoCompressor"
        
        /**
         * 检查GL错误
         */
        fun checkGlError(op: String) {
            // glGetError returns and clears one error flag per call, so this reports at most one
            // error.
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                val msg = "$op: GLES错误: 0x${Integer.toHexString(error)}"
                Log.e(TAG, msg)
                throw RuntimeException(msg)
            }
        }
        
        /**
         * 编译着色器
         */
        fun compileShader(type: Int, shaderCode: String): Int {
            // glCreateShader returns 0 on failure. Callers treat a 0 result from this function as
            // failure, whether creation or compilation failed.
            var shader = GLES20.glCreateShader(type)
            if (shader == 0) {
                Log.e(TAG, "无法创建着色器")
                return 0
            } else {
                // 加载和编译着色器源代码
                GLES20.glShaderSource(shader, shaderCode)
                GLES20.glCompileShader(shader)
                val compileStatus = IntArray(1)
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
                
                // 检查编译状态
                if (compileStatus[0] == 0) {
                    // The failed shader is logged with its info log and deleted, and 0 is returned
                    // in its place.
                    Log.e(TAG, "无法编译着色器: " + GLES20.glGetShaderInfoLog(shader))
                    GLES20.glDeleteShader(shader)
                    shader = 0
                }
                
                return shader
            }
        }
    }
}
