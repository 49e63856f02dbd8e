/*
 * Restart block for InputSelectorButton. It keeps the click callback, icon, description, selected
 * state, modifier and the original change and default flags, and when the composer reruns the
 * scope it calls InputSelectorButton again with them.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.lee.composeease.ui.chat.UserInputKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonLambda implements Function2 {
    public final Function0 onClick;
    public final ImageVector icon;
    public final String description;
    public final boolean selected;
    public final Modifier modifier;
    public final int changed;
    public final int defaultFlags;

    public IconButtonLambda(Function0 onClick, ImageVector icon, String description, boolean selected, Modifier modifier, int changed, int defaultFlags) {
        this.onClick = onClick;
        this.icon = icon;
        this.description = description;
        this.selected = selected;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The composer's own flag argument, unboxed just above, is not used; the captured value
        // from the first call is used instead.
        int changed = this.changed;
        int defaultFlags = this.defaultFlags;
        // OR-ing 1 sets bit 0, the force flag, so the rerun recomposes even if no argument
        // changed. defaultFlags passes through untouched, so parameters left at their defaults
        // stay defaulted.
        UserInputKt.InputSelectorButton(this.onClick, this.icon, this.description, this.selected, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultFlags); return Unit.INSTANCE;
    }
}
