package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Heading;
import org.commonmark.node.Node;

public final class HeadingVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {

        Heading heading = (Heading) node;

        // The level is stored after G() and before E(). Keep this order so E() reads this
        // heading's value.
        visitor.A();
        final int length = visitor.C();
        visitor.G(heading);
        visitor.b.b(CoreProps.HEADING_LEVEL, heading.f);
        visitor.E(heading, length);
        visitor.z(heading);
    }
}
