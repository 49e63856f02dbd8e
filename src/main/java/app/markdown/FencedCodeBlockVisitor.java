package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CorePlugin;

import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Node;

public final class FencedCodeBlockVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {
        final FencedCodeBlock block = (FencedCodeBlock) node;
        // Uses the same CorePlugin.l as indented blocks, with block.i and block.j.
        CorePlugin.l(visitor, block.i, block.j, block);
    }
}
