/*
 * Renders emphasis by writing its children's text and covering exactly that text with any span
 * configured for emphasis.
 */
package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Node;

public final class EmphasisVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {
        // Sets no properties; setSpansForNodeOptional() gets the length() taken before visitChildren().
        final Emphasis emphasis = (Emphasis) node;
        final int length = visitor.length();
        // Nested nodes write their text and apply their own spans inside this call.
        visitor.visitChildren(emphasis);
        visitor.setSpansForNodeOptional(emphasis, length);
    }
}
