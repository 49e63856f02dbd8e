package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Link;
import org.commonmark.node.Node;

public final class LinkVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {
        // There are no ensureNewLine() or blockEnd() calls here. The destination is stored after
        // visitChildren() and before setSpansForNodeOptional().
        final Link link = (Link) node;
        final int length = visitor.length();
        visitor.visitChildren(link);
        visitor.renderProps().set(CoreProps.LINK_DESTINATION, link.getDestination());
        visitor.setSpansForNodeOptional(link, length);
    }
}
