/*
 * Holds the selector, the dismiss callback, the text-added callback and the original change flags,
 * so the composer can rerun ExpandedSelectorHandler when its scope is invalidated.
 */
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
 * Restart block of ExpandedSelectorHandler. Mode 0 and any other mode rerun it alike, with the same
 * captured arguments.
 */
public final class InputSelectorLambda implements Function2 {
    public final int mode;
    public final InputSelector inputSelector;
    public final Function0 onDismiss;
    public final Function1 onTextAdded;
    /**
     * Flags from the original call; invoke reuses them instead of the composer's own argument,
     * which is unboxed and discarded.
     */
    public final int changed;

    public InputSelectorLambda(InputSelector inputSelector, Function0 onDismiss, Function1 onTextAdded, int changed, int mode) {
        this.mode = mode;
        this.inputSelector = inputSelector;
        this.onDismiss = onDismiss;
        this.onTextAdded = onTextAdded;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Fields are copied into locals before the switch, so each branch passes exactly the same
        // values.
        int changed = this.changed;
        Function1 onTextAdded = this.onTextAdded;
        Function0 onDismiss = this.onDismiss;
        InputSelector inputSelector = this.inputSelector;
        switch (this.mode) {
            case 0:
                // changed | 1 sets the force bit so the rerun cannot be skipped. For example,
                // original flags 4 become 5 before updateChangedFlags processes them.
                UserInputKt.ExpandedSelectorHandler(inputSelector, onDismiss, onTextAdded, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE;
            default:
                UserInputKt.ExpandedSelectorHandler(inputSelector, onDismiss, onTextAdded, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE;
        }
    }
}
