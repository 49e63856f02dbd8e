package app.graph;

import com.google.common.graph.AbstractValueGraph;

import java.util.Set;

/**
 * Fixed answers, all final: isDirected() is always false and edgeCount() is always 0.
 */
public abstract class ValueGraphBase extends AbstractValueGraph {

    @Override
    public final Set nodes() {
        throw null;
    }

    @Override
    public final boolean isDirected() {
        return false;
    }

    @Override
    public final long edgeCount() {
        return 0;
    }
}
