package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;
import org.commonmark.node.ThematicBreak;

public final class ThematicBreakVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {

        final ThematicBreak thematicBreak = (ThematicBreak) node;

        // A non-breaking space is written between reading length() and calling setSpansForNodeOptional(), so a blank break
        // still adds text.
        visitor.ensureNewLine();

        final int length = visitor.length();
        visitor.builder().append(break_space);
        visitor.setSpansForNodeOptional(thematicBreak, length);
        visitor.blockEnd(thematicBreak);
    }

    private static final char break_space = '\u00A0';
}
