/*
 * Fills the whole screen with a Material surface painted in the theme's background color. The
 * activity is then passed to MainContentLambda, which draws inside that surface.
 */
package app.animation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lee.composeease.MainActivity
import com.lee.composeease.MainContentLambda

@Composable
internal fun MainScreenContent(activity: MainActivity) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        MainContentLambda(activity)
    }
}
