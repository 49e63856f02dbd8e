/*
 * Chooses a Material 3 colour scheme and wraps content in MaterialTheme with it. Dynamic schemes
 * need API 31 (VERSION_CODES.S); below that, or with dynamicColor off, darkTheme picks DarkColors
 * or LightColors.
 */
package com.lee.composeease.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Sets only primary, secondary and tertiary; all other roles keep lightColorScheme's defaults, and
 * DarkColors does the same with darkColorScheme's.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF6750A4),
    secondary = Color(0xFF625B71),
    tertiary = Color(0xFF7D5260),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFD0BCFF),
    secondary = Color(0xFFCCC2DC),
    tertiary = Color(0xFFEFB8C8),
)

/**
 * The app's Material 3 theme: the wallpaper colours on Android 12 and later when [dynamicColor]
 * is set, else a fixed purple scheme, light or dark.
 */
@Composable
fun ComposeEaseTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // LocalContext is read only in this branch, since the dynamic schemes take their
            // colours from the context.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    // Typography and shapes stay at MaterialTheme's defaults.
    MaterialTheme(colorScheme = colorScheme, content = content)
}
