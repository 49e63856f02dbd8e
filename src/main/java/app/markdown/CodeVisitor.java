package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import org.commonmark.node.Code;
import org.commonmark.node.Node;

public final class CodeVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {
        final Code code = (Code) node;
        final int length = visitor.C();
        // inline code is wrapped in non-breaking spaces
        final SpannableBuilder builder = visitor.c;
        builder.a.append(code_space).append(code.f);
        builder.a(code_space);

        visitor.E(code, length);
    }

    private static final char code_space = '\u00A0';
}
