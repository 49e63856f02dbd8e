/*
 * Produces shared values keyed by an integer: storage path strings, network clients and services,
 * JSON and token helpers, Compose state, log strings, a haze style and LRU caches. Each invoke
 * builds or looks up the value for its index at call time. Callers that need a single instance
 * must keep the result themselves, except for index 17, which stores its client in
 * ChatNetworkClient.Companion.instance. The caller casts the Any result to the type its index
 * yields.
 */
package app.camera2

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import com.google.gson.Gson
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.chat.InputSelector
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.net.ChatNetworkClient
import com.lee.composeease.ui.net.RetrofitClient
import com.lee.composeease.ui.signin.verify.EmailVerifyHelper
import com.lee.kt.leeutils.extensions.getStoragePath
import com.lee.net.createRetrofit
import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import androidx.collection.LruCache
import okhttp3.OkHttpClient

class SingletonFactory(private val index:Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 ->
            {
                ((ChatApplication.appContext.externalCacheDir?.path ?: ChatApplication.appContext.cacheDir
                        .absolutePath)+"/snap").intern() }
            // Indices 1 and 16 both return the service from the RetrofitClient instance.
            1,16 -> RetrofitClient.getInstance().service()
             2,8 -> Unit
             3 -> mutableStateOf(InputSelector.NONE)
             4,10 -> Unit
             5,7,9 -> Unit
             // Follows the same pattern as index 0, but is rooted in the external files directory,
             // or getStoragePath when that is null, and ends in "/chat/deepseek".
             6 -> ((ChatApplication.appContext.getExternalFilesDir(null)?.path
                 ?: ChatApplication.appContext.getStoragePath()) + "/chat/deepseek").intern()
             11 -> createRetrofit(
                "https://api.backend.example", ApiRetrofitConfig
            ).create(ApiService::class.java)
             12 -> Gson()
             13 -> TokenManager
             // Each call builds a new OkHttpClient with 10-second connect, read and write
             // timeouts.
             14 -> OkHttpClient.Builder()
                .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                .build()
             15 -> EmailVerifyHelper()
             // Checks instance without a lock, then again inside synchronized on the companion.
             // Only the first caller to find it null under the lock creates the client and stores
             // it for later calls.
             17 ->
                     ChatNetworkClient.Companion.instance ?: synchronized(ChatNetworkClient.Companion) {
            ChatNetworkClient.Companion.instance ?: ChatNetworkClient().also {ChatNetworkClient.Companion.instance = it }
        }
            // Indices 18 to 20 and 24 to 26 yield fixed log message strings rather than objects.
            18  -> "-> HazeChild. start draw()"
            19  -> "-> HazeChild. Draw. State not valid, so no need to draw effect."
            20  -> "-> HazeChild. end draw()"
            // Each call returns a new cache limited to 10 entries.
            21  -> LruCache<Any, Any>(10)
            24  -> "start draw()"
            25  -> "Not using graphics layer, so drawing content direct to canvas"
            26  -> "end draw()"
            27  -> {
                // Because color is Color.Unspecified, isSpecified is false and the tint receives
                // the unspecified color unchanged, so the 0.7 alpha scaling is never reached.
                val color = Color.Unspecified
                HazeStyle(
                    color,
                    HazeTint(if (color.isSpecified) color.copy(alpha = color.alpha * 0.7f) else color),
                    HazeDefaults.blurRadius,
                )
            }
            else  -> LruCache<Any, Any>(3)
        }
    }

}
