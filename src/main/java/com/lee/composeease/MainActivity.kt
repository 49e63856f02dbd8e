/*
 * Single activity that hosts everything in one ComposeView. onCreate turns on edge-to-edge drawing
 * with transparent status bar scrims and clears the decor view's padding. It then sets content
 * drawn by MainContentLambda, which receives this activity. The MainViewModel is created lazily
 * and exposed through a companion helper. playVideo sends a video Uri to an external viewer.
 */
package com.lee.composeease

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.fragment.VideoSource

class MainActivity : AppCompatActivity() {

    val mainViewModel: Lazy<MainViewModel> = viewModels()

    companion object {
        fun getMainViewModel(activity: MainActivity): MainViewModel = activity.mainViewModel.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * 状态栏透明，导航栏使用默认样式
         */
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto( // 状态栏透明
                lightScrim = Color.TRANSPARENT,
                darkScrim = Color.TRANSPARENT
            )
        )
        super.onCreate(savedInstanceState)
        // Padding is reset to zero on every insets dispatch, and the insets are returned
        // unconsumed so child views can still apply them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            view.setPadding(0, 0, 0, 0)
            insets
        }
        val mComposeView = ComposeView(this).apply {
            // 不消费窗口 insets
            consumeWindowInsets = false
            setContent {
                MainContentLambda(this@MainActivity).invoke()
            }
        }
        setContentView(mComposeView)
    }

    /**
     * Plays a sent video in the device's video player: its local file while it exists, else the uploaded URL.
     */
    fun playVideo(source: VideoSource) {
        val uri = when (source) {
            is VideoSource.Uri -> source.uri
            is VideoSource.Url -> Uri.parse(source.url)
        }
        // The read-URI grant lets the external player open content Uris that belong to this app.
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
