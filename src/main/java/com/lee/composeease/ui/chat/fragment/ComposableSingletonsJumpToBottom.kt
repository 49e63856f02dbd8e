package com.lee.composeease.ui.chat.fragment

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import chat.ui.JumpToBottomLambda

/**
 * Holds one shared composable lambda instance for reuse.
 */
internal object ComposableSingletonsJumpToBottom {
  var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-9876765, false, JumpToBottomLambda) as Function2<Composer, Int, Unit>
}
