package app.markdown;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CorePlugin;

import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Node;

public final class IndentedCodeBlockVisitor implements MarkwonVisitor.NodeVisitor {

    @Override
    public final void a(io.noties.markwon.g_2 visitor, Node node) {
        final IndentedCodeBlock block = (IndentedCodeBlock) node;
        // Passes null where the fenced form passes block.i.
        CorePlugin.l(visitor, null, block.f, block);
    }
}
