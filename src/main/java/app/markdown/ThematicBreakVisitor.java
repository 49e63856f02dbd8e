package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;
import org.commonmark.node.ThematicBreak;

public final class ThematicBreakVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {

        final ThematicBreak thematicBreak = (ThematicBreak) node;

        // A non-breaking space is written between reading C() and calling E(), so a blank break
        // still adds text.
        visitor.A();

        final int length = visitor.C();
        visitor.c.a(break_space);
        visitor.E(thematicBreak, length);
        visitor.z(thematicBreak);
    }

    private static final char break_space = '\u00A0';
}
