/*
 * Android SpannableStringBuilder subclass whose only constructor starts it from the given text.
 */
package app.spans;

import android.text.SpannableStringBuilder;

public final class SequenceSpannableBuilder extends SpannableStringBuilder {

    public SequenceSpannableBuilder(CharSequence text) {
        super(text);
    }
}
