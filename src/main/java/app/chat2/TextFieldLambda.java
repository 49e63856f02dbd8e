/*
 * Restart block that reruns UserInputText with the stored callbacks, text value and flags. The
 * stored onSend takes a string, so invoke wraps it in a no-argument callback that sends the text
 * of the captured value.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.input.TextFieldValue;

import com.lee.composeease.ui.chat.UserInputKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for the user-input text field. It reruns UserInputText with keyboardShown and
 * focused exactly as they were at the original call.
 */
public final class TextFieldLambda implements Function2 {
    public final int option;
    public final Function1 onValueChange;
    public final TextFieldValue textFieldValue;
    public final boolean keyboardShown;
    public final Function1 onFocusChange;
    public final Function1 onSend;
    public final boolean focused;
    /**
     * Flags from the original call; the composer's own argument is unboxed but not used.
     */
    public final int changed;
    public final int defaultFlags;

    public TextFieldLambda(int option, Function1 onValueChange, TextFieldValue textFieldValue, boolean keyboardShown, Function1 onFocusChange, Function1 onSend, boolean focused, int changed, int defaultFlags) {
        this.option = option;
        this.onValueChange = onValueChange;
        this.textFieldValue = textFieldValue;
        this.keyboardShown = keyboardShown;
        this.onFocusChange = onFocusChange;
        this.onSend = onSend;
        this.focused = focused;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        int changed = this.changed;
        int defaultFlags = this.defaultFlags;
        // The send callback reads the textFieldValue captured at construction, so a send from this
        // rerun passes that value's text, for example "hi" if the field held "hi" when the block
        // was made. Bit 0 is set on the flags to force the rerun.
        UserInputKt.UserInputText(this.onValueChange, this.textFieldValue, this.keyboardShown, this.onFocusChange, () -> { this.onSend.invoke(this.textFieldValue.getText()); return Unit.INSTANCE; }, this.focused, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE;
    }
}
