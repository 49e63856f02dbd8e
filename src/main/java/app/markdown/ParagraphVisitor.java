package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Block;
import org.commonmark.node.ListBlock;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;

public final class ParagraphVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {

        boolean inTightList = false;

        final Paragraph paragraph = (Paragraph) node;
        // Tightness comes from two levels up via getParent(), which must be a ListBlock. A null first level
        // counts as not tight.
        final Block parent = (Block) paragraph.getParent();
        if (parent != null) {
            // A first or second level that is not a Block fails with ClassCastException at these
            // casts.
            final Block grandParent = (Block) parent.getParent();
            if (grandParent instanceof ListBlock) {
                ListBlock block = (ListBlock) grandParent;
                inTightList = block.isTight();
            }
        }

        // a paragraph inside a tight list skips the block boundary calls
        if (!inTightList) {
            visitor.ensureNewLine();
        }

        final int length = visitor.length();
        visitor.visitChildren(paragraph);
        // The flag is written for every paragraph, false as well as true.
        visitor.renderProps().set(CoreProps.PARAGRAPH_IS_IN_TIGHT_LIST, inTightList);
        visitor.setSpansForNodeOptional(paragraph, length);

        // Must match the check above so ensureNewLine() and blockEnd() stay paired.
        if (!inTightList) {
            visitor.blockEnd(paragraph);
        }
    }
}
