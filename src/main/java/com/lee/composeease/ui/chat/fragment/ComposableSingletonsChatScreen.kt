package com.lee.composeease.ui.chat.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import chat.ui.ChatScreenLambda1
import chat.ui.ChatScreenLambda2
import chat.ui.ChatScreenLambda3

/**
 * Each lambda is built once and shared, so callers reuse one instance instead of allocating
 * another.
 */
internal object `ComposableSingletons$ChatScreenKt` {
  /**
   * The first argument is the lambda's fixed key; false marks it as untracked.
   */
  var lambda_1: @Composable () -> Unit = composableLambdaInstance(1631219093, false, ChatScreenLambda1) as @Composable () -> Unit
  var lambda_2: @Composable LazyItemScope.() -> Unit = ChatScreenLambda2
  var lambda_3: @Composable LazyItemScope.() -> Unit = ChatScreenLambda3
}
