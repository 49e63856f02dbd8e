/*
 * Keeps the composable lambdas used by the chat list and toolbar as fields of one object, so every
 * caller gets the same instances: the clear-screen icon, the new-chat banner item and the list-end
 * spacer.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import chat.ui.ClearScreenIconLambda
import chat.ui.FeatureBannerLambda
import chat.ui.ListEndSpacerLambda

/**
 * Each lambda is built once and shared, so callers reuse one instance instead of allocating
 * another.
 */
internal object ChatScreenLambdas {
  /**
   * The first argument is the lambda's fixed key; false marks it as untracked.
   */
  var clearScreenIcon: @Composable () -> Unit = composableLambdaInstance(1631219093, false, ClearScreenIconLambda) as @Composable () -> Unit
  /**
   * Plain references to the shared lambdas, not wrapped like clearScreenIcon.
   */
  var newChatBanner: @Composable LazyItemScope.() -> Unit = FeatureBannerLambda
  var listEndSpacer: @Composable LazyItemScope.() -> Unit = ListEndSpacerLambda
}
