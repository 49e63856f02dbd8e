package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;

/**
 * Makes none of the block calls ensureNewLine() or blockEnd().
 */
public final class SoftLineBreakVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {

        // a soft line break is rendered as a single space
        visitor.builder().append(' ');
    }
}
