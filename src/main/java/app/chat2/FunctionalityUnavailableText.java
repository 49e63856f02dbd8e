/*
 * Stateless composable lambda, shared through the INSTANCE singleton, that renders
 * NotAvailableText; the boxed invoke unboxes the flags and delegates to the typed one.
 */
package app.chat2;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;

import com.lee.composeease.ui.chat.UserInputKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FunctionalityUnavailableText implements Function2 {
    public static final FunctionalityUnavailableText INSTANCE = new FunctionalityUnavailableText();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int changed) {
        // Flags of 2 give 2 & 11 = 2 and 2 xor 2 = 0, so an allowed skip jumps to the group end
        // instead of drawing the text again. Flags of 3 give 1, and the text is drawn.
        if (((changed & 11) ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            UserInputKt.NotAvailableText(composer, 0);
        }
    }
}
