/*
 * Composable lambda that wraps a Material TextButton. The boxed invoke unboxes the flags, and the
 * typed invoke builds the button unless the group can be skipped.
 */
package app.chat2;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Text button whose click runs onNavigateToSettings. Its label is CloseButtonContent.
 */
public final class TextButtonContent implements Function2 {
    /**
     * Passed straight to TextButton as onClick, so it runs on each tap rather than during
     * composition.
     */
    public final Function0<Unit> onNavigateToSettings;

    public TextButtonContent(Function0<Unit> onNavigateToSettings) {
        this.onNavigateToSettings = onNavigateToSettings;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int changed) {
        if (((changed & 11) ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // A RowScope lambda, because TextButton lays out its content in a row; it hands that
            // scope to CloseButtonContent with flags 0.
            Function3<RowScope, Composer, Integer, Unit> buttonContent = (scope, c, n) -> { CloseButtonContentKt.CloseButtonContent(scope, c, 0); return Unit.INSTANCE; };
            ButtonKt.TextButton(this.onNavigateToSettings, null, false, null, null, null, null, null, null, buttonContent, composer, 805306368, 510);
        }
    }
}
