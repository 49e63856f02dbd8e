package app.graph;

import com.google.common.graph.AbstractGraph;

import java.util.Set;

/**
 * Declares nodes, isDirected and edgeCount final, so subclasses cannot override them.
 */
public abstract class StubGraph extends AbstractGraph {

    @Override
    public final Set nodes() {
        throw null;
    }

    @Override
    public final boolean isDirected() {
        throw null;
    }

    @Override
    public final long edgeCount() {
        throw null;
    }
}
