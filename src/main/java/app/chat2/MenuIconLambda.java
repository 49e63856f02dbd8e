/*
 * Restart block for four animated menu icons that share one signature: progress, color, change
 * flags and default flags. The captured mode picks which icon is rerun, so one class serves all
 * four.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.lee.composeease.ui.chat.GlassmorphicAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MenuIconLambda implements Function2 {
    /**
     * 0 selects MenuToXIcon, 1 MenuToDiagonalLinesIcon and 2 MenuToXIcon_vision1; any other value,
     * such as 3 or -1, selects MenuToTwoLinesIcon.
     */
    public final int mode;
    public final float progress;
    public final long color;
    public final int changed;
    public final int defaultFlags;

    public MenuIconLambda(float progress, long color, int changed, int defaultFlags, int mode) {
        this.mode = mode;
        this.progress = progress;
        this.color = color;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        int changed = this.changed;
        int defaultFlags = this.defaultFlags;
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        switch (mode) {
            case 0:
                // Each branch ORs bit 0 into the captured flags to force the rerun. It also
                // forwards defaultFlags, so parameters left at their defaults in the first call
                // stay defaulted.
                GlassmorphicAppBarKt.MenuToXIcon_iJQMabo(this.progress, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultFlags);
                return Unit.INSTANCE;
            case 1:
                GlassmorphicAppBarKt.MenuToDiagonalLinesIcon_iJQMabo(this.progress, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultFlags);
                return Unit.INSTANCE;
            case 2:
                GlassmorphicAppBarKt.MenuToXIcon_vision1_iJQMabo(this.progress, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultFlags);
                return Unit.INSTANCE;
            default:
                GlassmorphicAppBarKt.MenuToTwoLinesIcon_iJQMabo(this.progress, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
