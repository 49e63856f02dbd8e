/*
 * Keeps JumpToBottom's arrow icon as one shared lambda, created once when the object is first
 * used.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import chat.ui.JumpToBottomLambda

/**
 * Holds one shared composable lambda instance for reuse.
 */
internal object JumpToBottomLambdas {
  var arrowIcon: @Composable () -> Unit = composableLambdaInstance(-9876765, false, JumpToBottomLambda) as @Composable () -> Unit
}
