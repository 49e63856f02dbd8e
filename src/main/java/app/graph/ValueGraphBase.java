package app.graph;

import com.google.common.graph.AbstractValueGraph;

import java.util.Set;

/**
 * Fixed answers, all final: a() is always false and k() is always 0.
 */
public abstract class ValueGraphBase extends AbstractValueGraph {

    @Override
    public final Set b() {
        throw null;
    }

    @Override
    public final boolean a() {
        return false;
    }

    @Override
    public final long k() {
        return 0;
    }
}
