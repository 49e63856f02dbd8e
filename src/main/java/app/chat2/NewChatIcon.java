/*
 * Singleton composable lambda that draws the new-chat icon by calling NewChatIconContent with
 * change flags 0.
 */
package app.chat2;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.lee.composeease.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NewChatIcon implements Function2 {
    /**
     * One shared instance is enough because the lambda captures nothing; callers pass INSTANCE
     * instead of allocating a new one.
     */
    public static final NewChatIcon INSTANCE = new NewChatIcon();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int changed) {
        // Flags of 2 pass the test (2 & 11 = 2, xor 2 = 0), so an allowed skip reuses the previous
        // icon. Flags of 3 give 1, and the icon is drawn again.
        if (((changed & 11) ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            GlassAppBarContentKt.NewChatIconContent(composer, 0);
        }
    }
}
