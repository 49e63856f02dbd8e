package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Node;

public final class EmphasisVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {
        // Sets no properties; E() gets the value C() returned before G().
        final Emphasis emphasis = (Emphasis) node;
        final int length = visitor.C();
        visitor.G(emphasis);
        visitor.E(emphasis, length);
    }
}
