package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.Heading;
import org.commonmark.node.Node;

public final class HeadingVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void visit(MarkwonVisitor visitor, Node node) {

        Heading heading = (Heading) node;

        // The level is stored after visitChildren() and before setSpansForNodeOptional(). Keep this
        // order so setSpansForNodeOptional() reads this heading's value.
        visitor.ensureNewLine();
        final int length = visitor.length();
        visitor.visitChildren(heading);
        visitor.renderProps().set(CoreProps.HEADING_LEVEL, heading.getLevel());
        visitor.setSpansForNodeOptional(heading, length);
        visitor.blockEnd(heading);
    }
}
