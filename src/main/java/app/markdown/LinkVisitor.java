package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Link;
import org.commonmark.node.Node;

public final class LinkVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {
        // There are no A() or z() calls here. The destination link.f is stored after G() and
        // before E().
        final Link link = (Link) node;
        final int length = visitor.length();
        visitor.visitChildren(link);
        visitor.renderProps().set(CoreProps.LINK_DESTINATION, link.getDestination());
        visitor.setSpansForNodeOptional(link, length);
    }
}
