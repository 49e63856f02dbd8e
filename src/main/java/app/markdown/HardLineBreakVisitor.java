package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;

/**
 * Writes no text itself; its only step is visitor.A().
 */
public final class HardLineBreakVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {
        visitor.A();
    }
}
