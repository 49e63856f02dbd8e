/*
 * Renders a user's chat message either as a text card or as a layout of one to three images with
 * an optional caption, on a horizontal two-colour gradient chosen by the dark-theme setting. Both
 * message composables wrap their content in ShaderRippleOrBox, which uses ShaderRippleEffect on
 * API 33 and above and a plain Box below that. ComplexWaveEffectOrBox makes the same version
 * choice for ComplexWaveEffect. Image messages pick a layout by image count, and every layout
 * draws its images through LoadImage, which turns an ImageSource into a Coil request with
 * crossfade.
 */
package com.lee.composeease.ui.chat.fragment

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.shaderrippleeffect.ComplexWaveEffect
import com.example.shaderrippleeffect.ShaderRippleEffect
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ImageSource
import chat.ui.UserTextCard

@Composable
fun UserImageMessage(
    message: ChatMessage
) {
    // Returns early and emits nothing when the message has no image payload.
    val imagesMessage = message.imageMessage ?: return
    val imageSources = imagesMessage.getImageSources()
    val userCommand = imagesMessage.userCommand

    // Picks one of two gradients by the system dark-theme setting. UserTextMessage repeats the
    // same colour stops, so a change here should be mirrored there to keep both message kinds
    // matching.
    val brush = if (isSystemInDarkTheme()) {
        Brush.horizontalGradient(
            listOf(
                Color(0xFF353340),
                Color(0xFF2D2B37)
            )
        )
    } else {
        Brush.horizontalGradient(
            listOf(
                Color(0xFFE6E4EC),
                Color(0xFFF0ECF6)
            )
        )
    }
    
    // Uses the wrapper's default ripple parameters; on devices below API 33 these are ignored.
    ShaderRippleOrBox {
        Box(modifier = Modifier.background(brush)) {
            // 按图片数量选择布局
            when (imageSources.size) {
                // Only sizes 1, 2 and 3 have a branch, so an empty list or four or more sources
                // leaves the gradient Box empty. Each layout indexes the list directly, so this
                // size match is what keeps list[1] and list[2] in range.
                1 -> showSingleImage(imageSources[0], userCommand)
                2 -> showTwoImages(imageSources, userCommand)
                3 -> showThreeImages(imageSources, userCommand)
            }
        }
    }
}

@Composable
fun UserTextMessage(
    message: ChatMessage
) {
    // Either a missing text payload or null content ends composition here. An empty but non-null
    // string still produces a card.
    val textMessage = message.textMessage ?: return
    val content = textMessage.content ?: return

    val brush = if (isSystemInDarkTheme()) {
        Brush.horizontalGradient(
            listOf(
                Color(0xFF353340),
                Color(0xFF2D2B37)
            )
        )
    } else {
        Brush.horizontalGradient(
            listOf(
                Color(0xFFE6E4EC),
                Color(0xFFF0ECF6)
            )
        )
    }

    ShaderRippleOrBox {
        // The brush is handed to UserTextCard instead of being applied as a Box background, so the
        // card decides where the gradient is painted.
        UserTextCard(
            shaderBrush = brush,
            content = content
        )
    }
}
/**
 * Android 13 以下的 Box 容器，用于替代 ShaderRippleEffect
 */
@Composable
fun ShaderRippleOrBox(
    modifier: Modifier = Modifier,
    amplitude: Float = 12f,
    frequency: Float = 15f,
    speed: Float = 8f,
    decay: Float = 1800f,
    duration: Float = 3f,
    content: @Composable () -> Unit
) {
    // TIRAMISU is API level 33. On older devices the content goes into a Box with the given
    // modifier, and amplitude, frequency, speed, decay and duration have no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 调用实际的 ShaderRippleEffect
        ShaderRippleEffect(
            modifier = modifier,
            amplitude = amplitude,
            frequency = frequency,
            speed = speed,
            decay = decay,
            duration = duration,
            content = content
        )
    } else {
        // 使用一个简单的 Box 作为替代容器
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Content is placed at the top start of the fallback Box.
            content()
        }
    }
}
/**
 * Android 13 以下的 Box 容器，用于替代 ComplexWaveEffect
 */
@Composable
fun ComplexWaveEffectOrBox(
    modifier: Modifier = Modifier,
    amplitude: Float = 0.2f,
    frequency: Float = 10f,
    speed: Float = 10f,
    decay: Float = 0.8f,
    content: @Composable () -> Unit
) {
    // Same API 33 split as ShaderRippleOrBox, without a duration parameter. On the Box path, all
    // four tuning values are ignored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 调用实际的 ComplexWaveEffect
        ComplexWaveEffect(
            modifier = modifier,
            amplitude = amplitude,
            frequency = frequency,
            speed = speed,
            decay = decay,
            content = content
        )
    } else {
        // 使用一个简单的 Box 作为替代容器
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}
@Composable
internal fun LoadImage(
    source: ImageSource,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop
) {
    // The ImageRequest builder needs a Context, which is read from the composition here.
    val context = LocalContext.current
    // 1. 生成 ImageRequest
    val request = when (source) {
        is ImageSource.Uri -> {
            // 本地 Uri 加载（使用 source.uri）
            ImageRequest.Builder(context)
                .data(source.uri)
                .crossfade(true) // 图片加载淡入动画
                .build()
        }
        is ImageSource.Url -> {
            // 网络地址加载（使用 source.url）
            ImageRequest.Builder(context)
                .data(source.url)
                .crossfade(true)
                .build()
        }
    }
    // 2. 调用 Coil 的 AsyncImage
    AsyncImage(
        model = request, // 传入 ImageRequest 对象（而非 source）
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = scale
    )
}
/**
 * Draws one image at full width and a fixed 180dp height, cropped by the default ContentScale.Crop
 * and clipped to 8dp corners, with the caption below it.
 */
@Composable
internal fun showSingleImage(
    source: ImageSource,
    userCommand: String
) {
    Column(modifier = Modifier) {
        LoadImage(
            source = source,
            contentDescription = "用户图片",
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(RoundedCornerShape(8.dp))
                
        )
        // A blank or whitespace-only command skips both the spacer and the text, so no 8dp gap is
        // left under the image. Otherwise the caption is capped at three lines and ends in an
        // ellipsis.
        if(userCommand.isNotBlank()){
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = userCommand,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}
/**
 * Places two square images side by side, 4dp apart, each with weight 1f so they split the width
 * evenly. For example, a 300dp-wide row gives two squares of (300 − 4) / 2 = 148dp.
 */
@Composable
internal fun showTwoImages(
    list: List<ImageSource>,
    userCommand: String
) {
    Column(
        modifier = Modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {

            LoadImage(
                source = list[0],
                contentDescription = "用户图片1",
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))

            )

            LoadImage(
                source = list[1],
                contentDescription = "用户图片2",
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
        // Uses the same caption rule as the single-image layout.
        if (userCommand.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = userCommand,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}
/**
 * The left image and the right Column share the width equally and both use aspect ratio 0.9 (width
 * over height), so they end up the same height. The right Column stacks two images with weight 1f
 * each, 4dp apart. For example, a 300dp row gives columns 148dp wide and about 164.4dp tall, so
 * each stacked image is about (164.4 − 4) / 2 ≈ 80.2dp tall.
 */
@Composable
internal fun showThreeImages(
    list: List<ImageSource>,
    userCommand: String
) {
    Column(modifier = Modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {

            LoadImage(
                source = list[0],
                contentDescription = "用户图片1",
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(0.9f)
                    .clip(RoundedCornerShape(8.dp)),

                )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(0.9f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Inside the fixed-height Column, weight 1f on both images splits the leftover
                // height evenly, and fillMaxWidth stretches each one to the column's width.
                LoadImage(
                    source = list[1],
                    contentDescription = "用户图片2",
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp)),

                    )
                LoadImage(
                    source = list[2],
                    contentDescription = "用户图片3",
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp)),

                    )
            }
        }
        // Uses the same caption rule as the other layouts, so blank commands add neither the
        // spacer nor the text.
        if(userCommand.isNotBlank()){
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = userCommand,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}
