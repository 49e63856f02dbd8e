/*
 * Renders a user's video chat message as a gradient bubble holding a thumbnail and, optionally,
 * the user's command text. UserVideoMessage picks one VideoSource by trying candidates in a fixed
 * order, then passes it to VideoThumbnail. VideoThumbnail loads a frame with a Coil loader that
 * can decode video, lays a play icon and a duration badge over it, and sends taps to the
 * activity's playVideo. When no source is found, it shows an error placeholder instead.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import com.lee.composeease.ChatApplication
import com.lee.composeease.MainActivity
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.VideoMessage
import com.lee.composeease.ui.utils.toUri
import com.lee.composeease.ui.utils.uriExists

@Composable
fun UserVideoMessage(message: ChatMessage) {
    // A message with no video payload emits no UI at all, because the composable returns before
    // drawing anything.
    val videoMessage = message.videoMessage ?: return
    // Prefer an existing local file, then the stored local URI string, then the compressed file, then the remote URL
    val source: VideoSource? = run {
        // Each local candidate must pass uriExists, so a file that has been deleted falls through
        // to the next candidate instead of giving a broken thumbnail.
        if (videoMessage.localUri != null &&
            uriExists(ChatApplication.getAppContext(), videoMessage.localUri!!)
        ) {
            return@run VideoSource.Uri(videoMessage.localUri!!)
        }

        // The stored string is converted with toUri, and a null result or a URI that fails
        // uriExists falls through to the next candidate.
        if (!videoMessage.localUriStr.isNullOrEmpty()) {
            val uri = videoMessage.localUriStr?.toUri()
            if (uri != null && uriExists(ChatApplication.getAppContext(), uri)) {
                return@run VideoSource.Uri(uri)
            }
        }

        // The compressed copy's file path is only used if it converts to a URI that passes the
        // same existence check.
        if (videoMessage.videoCompressed?.filePath != null) {
            val uri = videoMessage.videoCompressed?.filePath!!.toUri()
            if (uri != null && uriExists(ChatApplication.getAppContext(), uri)) {
                return@run VideoSource.Uri(uri)
            }
        }

        // The remote URL is the last resort and is used without any existence check; a blank URL
        // leaves source null, which makes the thumbnail show the failure placeholder.
        if (videoMessage.video.isNotBlank()) VideoSource.Url(videoMessage.video) else null
    }
    val userCommand = videoMessage.userCommand
    // The gradient follows the system dark-mode setting, not the app's MaterialTheme, and is
    // chosen again on each recomposition.
    val brush = when {
        isSystemInDarkTheme() -> {
            Brush.horizontalGradient(
                colors = listOf(
                    Color(0xFF353340),
                    Color(0xFF2D2B37)
                )
            )
        }

        else -> Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFE6E4EC),
                Color(0xFFF0ECF6),
            )
        )
    }

    ShaderRippleOrBox {
        Column(
            modifier = Modifier
                .background(brush, RoundedCornerShape(12.dp))
                .padding(8.dp)
        ) {
            // A null source is still passed down, so the bubble keeps its size and shows the error
            // state.
            VideoThumbnail(source, videoMessage)
            // The 8dp spacer and the text appear together, and only when the command has
            // non-whitespace content.
            if (!userCommand.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(text = userCommand, fontSize = 14.sp)
            }
        }
    }
}

@Composable
private fun VideoThumbnail(source: VideoSource?, message: VideoMessage) {
    // The same context builds both the image loader and the request.
    val context = LocalContext.current
    // A tap on the thumbnail plays the video (the chat's MainActivity); the rest of the bubble ripples.
    val activity = LocalActivity.current as? MainActivity
    // The box is always 180dp tall; clickable is disabled while source is null, so the non-null
    // assertion in the lambda only runs with a source, and a host that is not MainActivity makes
    // the tap do nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Black.copy(alpha = 0.1f))
            .clickable(enabled = source != null) { activity?.playVideo(source!!) }
    ) {
        if (source != null) {
            // Registering VideoFrameDecoder.Factory lets Coil pull a still frame out of video data
            // that plain image decoders cannot read.
            val loader = ImageLoader.Builder(context)
                .components(ComponentRegistry.Builder().apply { add(VideoFrameDecoder.Factory()) }.build())
                .build()
            // The two branches differ only in the data given, an Android Uri or a URL string, and
            // both crossfade in.
            val request = when (source) {
                is VideoSource.Uri -> ImageRequest.Builder(context).data(source.uri).crossfade(true).build()
                is VideoSource.Url -> ImageRequest.Builder(context).data(source.url).crossfade(true).build()
            }
            // Crop scales the frame to cover the whole 180dp box and trims whatever overflows.
            AsyncImage(
                model = request,
                contentDescription = "\u89c6\u9891\u7f29\u7565\u56fe",
                imageLoader = loader,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // matchParentSize makes the 30% black scrim cover the thumbnail without affecting how
            // the box is measured.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = "\u64ad\u653e",
                    modifier = Modifier.size(48.dp),
                    tint = Color.White
                )
            }

            // The duration comes only from the compressed copy's metadata; if it is missing, zero
            // or negative, the text stays empty and no badge is drawn.
            val durationMs = message.videoCompressed?.durationMs ?: 0L
            val durationText = if (durationMs <= 0L) {
                ""
            } else {
                // Minutes wrap at 60 because hours are shown separately; for example, 3,725,000 ms
                // gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05", while 95,000 ms gives
                // "01:35".
                val seconds = durationMs / 1000 % 60
                val minutes = durationMs / 60000 % 60
                val hours = durationMs / 3600000
                if (hours > 0L) {
                    String.format("%d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
            }
            if (durationText.isNotEmpty()) {
                // The badge is pinned to the bottom-right corner of the outer thumbnail box, over
                // the scrim.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(8.dp)
                        .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Text(text = durationText, color = Color.White, fontSize = 12.sp)
                }
            }
        } else {
            // This placeholder fills the same 180dp area, using the theme's error color for both
            // the icon and the text.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        imageVector = Icons.Default.BrokenImage,
                        contentDescription = "\u89c6\u9891\u52a0\u8f7d\u5931\u8d25",
                        modifier = Modifier.size(36.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "\u89c6\u9891\u52a0\u8f7d\u5931\u8d25",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
