/*
 * Renders a block quote by starting a fresh line, rendering its children, applying any configured
 * spans over their text and closing the block.
 */
package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.Node;

public final class BlockQuoteVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {

        // Same ensureNewLine(), length(), visitChildren(), setSpansForNodeOptional(), blockEnd() order as
        // headings, with no properties set.
        BlockQuote blockQuote = (BlockQuote) node;

        visitor.ensureNewLine();
        final int length = visitor.length();
        visitor.visitChildren(blockQuote);
        // The span range runs from the saved start to wherever the children left the builder.
        visitor.setSpansForNodeOptional(blockQuote, length);
        visitor.blockEnd(blockQuote);
    }
}
