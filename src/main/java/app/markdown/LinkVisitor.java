package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Link;
import org.commonmark.node.Node;

public final class LinkVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {
        // There are no A() or z() calls here. The destination link.f is stored after G() and
        // before E().
        final Link link = (Link) node;
        final int length = visitor.C();
        visitor.G(link);
        visitor.b.b(CoreProps.LINK_DESTINATION, link.f);
        visitor.E(link, length);
    }
}
