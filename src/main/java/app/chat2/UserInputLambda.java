/*
 * Restart block for the text field inside a box. It copies the stored text value, callbacks and
 * flags into locals, calls UserInputText, and turns the string-taking onSend into the no-argument
 * send callback that UserInputText expects.
 */
package app.chat2;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.TextFieldValue;

import com.lee.composeease.ui.chat.UserInputKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for the user-input text field box. When the composer invokes it, it reruns
 * UserInputText with the values captured at the original call.
 */
public final class UserInputLambda implements Function2 {
    public final BoxScope boxScope;
    public final TextFieldValue textFieldValue;
    public final Function1 onValueChange;
    public final Function1 onFocusChange;
    public final int option;
    /**
     * Forwarded as is. Focus, by contrast, has no field here and is always passed as false.
     */
    public final boolean keyboardShown;
    public final Function1 onSend;
    public final Modifier modifier;
    public final int changed;
    public final int defaultFlags;

    public UserInputLambda(BoxScope boxScope, TextFieldValue textFieldValue, Function1 onValueChange, Function1 onFocusChange, int option, boolean keyboardShown, Function1 onSend, Modifier modifier, int changed, int defaultFlags) {
        this.boxScope = boxScope;
        this.textFieldValue = textFieldValue;
        this.onValueChange = onValueChange;
        this.onFocusChange = onFocusChange;
        this.option = option;
        this.keyboardShown = keyboardShown;
        this.onSend = onSend;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The send lambda closes over these locals. Pressing send calls onSend with
        // textFieldValue.getText(), for example "hello" when the captured value holds "hello".
        TextFieldValue textFieldValue = this.textFieldValue;
        Function1 onValueChange = this.onValueChange;
        Function1 onFocusChange = this.onFocusChange;
        boolean keyboardShown = this.keyboardShown;
        Function1 onSend = this.onSend;
        int changed = this.changed;
        // Bit 0 of the captured flags is set so the rerun recomposes. Unlike TextFieldLambda,
        // focus is fixed at false here.
        UserInputKt.UserInputText(onValueChange, textFieldValue, keyboardShown, onFocusChange, () -> { onSend.invoke(textFieldValue.getText()); return Unit.INSTANCE; }, false, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE;
    }
}
