/*
 * Wraps SendButtonLambda once as an untracked composable lambda instance, cast to the Function3
 * form that Compose invokes with a RowScope receiver, a Composer and an Int.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import chat.ui.SendButtonLambda

/**
 * A single shared composable lambda with a RowScope receiver, built once and reused.
 */
internal object SendButtonLambdas {
  var switchStateLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1711336371, false, SendButtonLambda) as Function3<RowScope, Composer, Int, Unit>
}
