/*
 * Restart block shared by seven parameterless preview and placeholder composables. The captured
 * mode picks which one is rerun, and the captured flags are reused. Modes 0, 1, 4, 5 and the
 * default set the force bit through updateChangedFlags, while modes 2 and 3 pass the flags
 * unchanged.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.lee.composeease.ui.chat.UserInputKt;
import com.lee.composeease.ui.chat.drawer.DrawerContentKt;
import com.lee.composeease.ui.chat.fragment.JumpToBottomKt;
import com.lee.composeease.ui.chat.fragment.SendButtonKt;
import com.lee.ease.advanced.LoadingGradientSpinnerComposeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

public final class PreviewLambda implements Function2 {
    /**
     * 0 selects FunctionalityNotAvailablePanel, 1 UserInputPreview, 2 DrawerHeader, 3
     * EmptySessionsPlaceholder, 4 JumpToBottomPreview and 5 SendButtonPreview; any other value
     * selects LoadingGradientSpinnerPreview.
     */
    public final int mode;
    public final int changed;

    public PreviewLambda(int changed, int mode) {
        this.mode = mode;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = this.changed;
        int mode = this.mode;
        Composer composer = (Composer) composerArg;
        // The argument is cast to Integer rather than Number, so a value of any other type fails
        // here with a ClassCastException before any branch runs.
        Integer changedValue = (Integer) changedArg;
        switch (mode) {
            case 0:
                changedValue.intValue();
                UserInputKt.FunctionalityNotAvailablePanel(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 1:
                changedValue.intValue();
                UserInputKt.UserInputPreview(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 2:
                changedValue.getClass();
                // DrawerHeader gets null for its first parameter and a default mask of 1, so that
                // parameter takes its default value.
                DrawerContentKt.DrawerHeader(null, composer, changed, 1); return Unit.INSTANCE;
            case 3:
                changedValue.getClass();
                DrawerContentKt.EmptySessionsPlaceholder(composer, changed); return Unit.INSTANCE;
            case 4:
                changedValue.intValue();
                JumpToBottomKt.JumpToBottomPreview(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 5:
                changedValue.intValue();
                SendButtonKt.SendButtonPreview(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            default:
                changedValue.intValue();
                LoadingGradientSpinnerComposeKt.LoadingGradientSpinnerPreview(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
