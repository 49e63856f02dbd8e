/*
 * Packs several unrelated callbacks into one function type: kind picks a branch, receiver and arg
 * are the values captured at construction, and input is the argument of each call. Each branch
 * casts those three to the types it expects, so pairing a kind with the wrong values fails with
 * ClassCastException when the lambda is called, not when it is built. Most branches return Unit,
 * but kind 6 returns a Boolean for a filter and kind 7 returns the result of onDispose. Kind 5
 * calls another MultiActionLambda, so instances can be chained.
 */
package app.chat2

import android.view.View
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.haze.lifecycle.LayerRecorder
import app.haze.lifecycle.PreDrawInvalidator
import app.signin.LoginWithEmailFlow
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.customview.VerificationCodeView
import com.lee.composeease.ui.signin.SignInActivity
import com.lee.composeease.ui.user.entity.SignInResponse
import dev.chrisbanes.haze.HazeLogger
import dev.chrisbanes.haze.HazeState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

    class MultiActionLambda(
        private val receiver: Any?,
        private val arg: Any?,
        private val kind: Int
    ) : (Any?) -> Any? {
        /**
         * Kind 6 is the only branch that keeps state: once its BooleanRef is set, every later call
         * returns true, so one instance serves a single pass over one sequence.
         */
        override fun invoke(input: Any?): Any? {
            return when (kind) {
                0 -> {
                    // kind 0: input is the new title. It is written into the existing session object
                    // and also mirrored into sessionTitle.
                    val title = input as String
                    val viewModel = receiver as MainViewModel
                    val session = arg as ChatSession

                    viewModel.currentSession.update {
                        session.sessionTitle = title
                        session
                    }

                    // sessionTitle is updated after currentSession, so both hold the new title
                    // once this branch returns.
                    viewModel.sessionTitle.update { title }
                    Unit
                }

                1 -> {
                    // Kind 1 ignores input and sends the text captured in receiver, and blank or
                    // whitespace-only text is dropped without calling onMessageSent.
                    val value = receiver as TextFieldValue
                    val onMessageSent = arg as (String) -> Unit
                    if (value.text.isNotBlank()) {
                        onMessageSent(value.text)
                    }
                    Unit
                }

                // Kind 2 runs receiver first, then arg, and if receiver throws, arg does not run.
                2 -> {
                    (receiver as () -> Unit).invoke()
                    (arg as () -> Unit).invoke()
                    Unit
                }

                3 -> {
                    val update = receiver as (TextFieldValue) -> Unit
                    val textState = arg as State<TextFieldValue>
                    // The State is read at call time, so the insertion uses the latest text and
                    // selection; min and max make a backwards selection, say start 2 and end 1,
                    // replace the same range 1..2.
                    val currentValue = textState.value
                    // kind 3: input replaces the selection, or is inserted at the caret when the
                    // selection is collapsed. For "abc" with selection 1..2 and input "XY" the result
                    // is "aXYc", with the caret at 4, the end of the whole text.
                    val newText = currentValue.text.replaceRange(
                        currentValue.selection.min,
                        currentValue.selection.max,
                        input as String
                    )

                    update(
                        currentValue.copy(
                            text = newText,
                            selection = TextRange(newText.length, newText.length)
                        )
                    )
                    Unit
                }

                4 -> {
                    // kind 4: input is the entered code. Email and password are read from the fields
                    // at call time, and safeCode may be null.
                    val code = input as String
                    val activity = receiver as SignInActivity
                    val viewModel = activity.viewModel
                    val binding = activity.binding
                    // The field texts are read on the calling thread before launch, so edits made
                    // to the inputs afterwards do not change this login attempt.
                    val email = binding.emailInput.text.toString()
                    val password = binding.passwordInput.text.toString()
                    val signInResponse = arg as SignInResponse
                    val safeCode = signInResponse.verify?.safeCode

                    // The login runs in viewModelScope, so this call returns Unit at once and the
                    // login's lifetime is tied to the view model.
                    viewModel.viewModelScope.launch {
                        LoginWithEmailFlow(
                            email = email,
                            password = password,
                            safeCode = safeCode,
                            isVerification = true,
                            verifyCode = code,
                            viewModel = viewModel
                        ).collectLogin()
                    }
                    Unit
                }

                5 -> {
                    val onEnd = receiver as MultiActionLambda
                    val codeView = arg as VerificationCodeView
                    // Kind 5 ignores input and forwards the code view's current text to the
                    // wrapped lambda.
                    onEnd(codeView.text.toString())
                    Unit
                }

                // kind 6: Sequence.minus's filter; drops only the first element equal to arg.
                6 -> (receiver as Ref.BooleanRef).let { removed -> if (!removed.element && input == arg) { removed.element = true; false } else true }
                7 -> {
                    (receiver as View).viewTreeObserver.let {
                        // kind 7: input is the effect scope. This branch returns its
                        // DisposableEffectResult rather than Unit.
                        val hazeState  = arg as HazeState
                        val listener = PreDrawInvalidator(hazeState)
                        it.addOnPreDrawListener(listener)

                        // Remove the listener when disposed
                        (input as DisposableEffectScope).onDispose {
                            // A captured ViewTreeObserver can become dead, and calling remove on a
                            // dead one throws, so in that case the listener is removed from the
                            // view's current observer.
                            if (it.isAlive) {
                                it.removeOnPreDrawListener(listener)
                            } else {
                                (receiver as View).viewTreeObserver.removeOnPreDrawListener(listener)
                            }
                        }
                    }
                }

                else -> {
                    // Record the content
                    (receiver as ContentDrawScope).drawContent()
                    // Kinds outside 0 to 7 land here: the content is drawn first, then
                    // HazeLogger.d receives a LayerRecorder built from arg and 0.
                    HazeLogger.d("HazeSource", LayerRecorder(arg as GraphicsLayer, 0))
                    Unit
                }
            }
        }
    }
