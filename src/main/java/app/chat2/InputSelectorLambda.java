package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.lee.composeease.ui.chat.InputSelector;
import com.lee.composeease.ui.chat.UserInputKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block shared by two composables. Mode 0 reruns the selector content, and any other mode
 * reruns the selector controls, both with the same captured arguments.
 */
public final class InputSelectorLambda implements Function2 {
    public final int mode;
    public final InputSelector inputSelector;
    public final Function0 onClick;
    public final Function1 onSelectorChange;
    public final int changed;

    public InputSelectorLambda(InputSelector inputSelector, Function0 function0, Function1 function1, int changed, int mode) {
        this.mode = mode;
        this.inputSelector = inputSelector;
        this.onClick = function0;
        this.onSelectorChange = function1;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int changed = this.changed;
        Function1 function1 = this.onSelectorChange;
        Function0 function0 = this.onClick;
        InputSelector inputSelector = this.inputSelector;
        switch (this.mode) {
            case 0:
                UserInputKt.ExpandedSelectorHandler(inputSelector, function0, function1, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE;
            default:
                UserInputKt.ExpandedSelectorHandler(inputSelector, function0, function1, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE;
        }
    }
}
