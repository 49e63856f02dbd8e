package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;

/**
 * Writes no text itself; its only step is visitor.ensureNewLine().
 */
public final class HardLineBreakVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {
        visitor.ensureNewLine();
    }
}
