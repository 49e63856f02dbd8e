/*
 * Composable that fills the screen with an AndroidView. The factory builds the view from
 * ChatUiFunction(0) and casts it to FragmentContainerView, which throws if it is another type.
 * update runs ChatScreenFunction with the activity and the same argument on that view after
 * creation and again on recomposition.
 */
package com.lee.composeease

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView

import app.animation.ChatScreenFunction
import app.animation.ChatUiFunction

class MainContentLambda(val activity: MainActivity){
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ){
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { ChatUiFunction(0)(it) as FragmentContainerView },
                update = { ChatScreenFunction(activity, 0)(it) },
            )
        }
    }
}
