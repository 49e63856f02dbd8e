/*
 * Renders inline code as its literal between two non-breaking spaces, with any configured span
 * covering all three parts.
 */
package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import org.commonmark.node.Code;
import org.commonmark.node.Node;

public final class CodeVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {
        final Code code = (Code) node;
        final int length = visitor.length();
        // inline code is wrapped in non-breaking spaces
        final SpannableBuilder builder = visitor.builder();
        builder.append(code_space).append(code.getLiteral());
        builder.append(code_space);

        // For example, the literal "ab" at length 5 appends four characters, so the range runs
        // from 5 to 9.
        visitor.setSpansForNodeOptional(code, length);
    }

    private static final char code_space = '\u00A0';
}
