/*
 * Composable lambda that draws MenuToXIcon at the progress held in a Compose State, so the icon
 * follows that value.
 */
package app.chat2;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import com.lee.composeease.ui.chat.GlassmorphicAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MenuIconStateLambda implements Function2 {
    public final State progress;

    public MenuIconStateLambda(State progress) {
        this.progress = progress;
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
            // Reading getValue during composition registers this scope as a reader, so a new
            // progress value recomposes the icon. The value is unboxed through Number, so any
            // numeric State works; an Integer 1, for example, becomes 1.0f.
            GlassmorphicAppBarKt.MenuToXIcon_iJQMabo(((Number) this.progress.getValue()).floatValue(), 0L, composer, 0, 2);
        }
    }
}
