/*
 * Defines six two-stop linear gradients and FeatureItem, a centred column with a white icon on a
 * rounded gradient badge above a title and a smaller subtitle. The gradients are plain top-level
 * values, so any caller can pass one as FeatureItem's gradient.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Brush.linearGradient with no start or end spans the whole drawn area diagonally, from top-left
 * to bottom-right.
 */
val purplePinkGradient = Brush.linearGradient(listOf(Color(0xFF7E40BD), Color(0xFFE05297)))
val sunsetGradient = Brush.linearGradient(listOf(Color(0xFFFF7E5F), Color(0xFFFEB47B)))
val tealGradient = Brush.linearGradient(listOf(Color(0xFF11998E), Color(0xFF38EF7D)))
val greenGradient = Brush.linearGradient(listOf(Color(0xFF56AB2F), Color(0xFFA8E063)))
val pinkGradient = Brush.linearGradient(listOf(Color(0xFFEC008C), Color(0xFFFC6767)))
val skyGradient = Brush.linearGradient(listOf(Color(0xFF2193B0), Color(0xFF6DD5ED)))

/**
 * One tile of the welcome banner: an icon on a gradient badge above a title and a subtitle.
 */
@Composable
fun FeatureItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    gradient: Brush,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Modifier order matters here. The 40 dp size comes first, then clip shapes the gradient
        // background, and the 8 dp padding comes last, so the glyph draws at 24 dp inside the
        // filled 40 dp badge. contentDescription is null, so accessibility reads only the two
        // texts.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(gradient)
                .padding(8.dp)
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
