/*
 * Renders strong emphasis by writing its children's text, then applying any span configured for
 * strong emphasis to exactly that text.
 */
package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;
import org.commonmark.node.StrongEmphasis;

public final class StrongEmphasisVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {
        // Sets no properties; setSpansForNodeOptional() gets the length() taken before visitChildren() ran.
        final StrongEmphasis strongEmphasis = (StrongEmphasis) node;
        final int length = visitor.length();
        // Nested nodes render and apply their own spans inside this call.
        visitor.visitChildren(strongEmphasis);
        visitor.setSpansForNodeOptional(strongEmphasis, length);
    }
}
