package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.Node;

public final class BlockQuoteVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {

        // Same A(), C(), G(), E(), z() order as headings, with no properties set.
        BlockQuote blockQuote = (BlockQuote) node;

        visitor.A();
        final int length = visitor.C();
        visitor.G(blockQuote);
        visitor.E(blockQuote, length);
        visitor.z(blockQuote);
    }
}
