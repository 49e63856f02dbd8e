/*
 * Merges span factories: each call asks every listed factory in order and returns their results
 * together in an Object array.
 */
package app.spans;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import java.util.ArrayList;

public final class CompositeSpanFactory implements SpanFactory {

    /**
     * The list is public and mutable, so getSpans() uses whatever it holds at call time.
     */
    public final ArrayList<SpanFactory> factories = new ArrayList<>(3);

    public CompositeSpanFactory(SpanFactory first, SpanFactory second) {

        factories.add(first);
        factories.add(second);
    }

    @Override
    public final Object getSpans(MarkwonConfiguration configuration, RenderProps renderProps) {

        final ArrayList<SpanFactory> factories = this.factories;

        // With only the constructor's two factories, the result holds first's spans at index 0 and
        // second's at index 1.
        Object[] result = new Object[factories.size()];
        for (int i = 0; i < result.length; i++) {
            final SpanFactory factory = factories.get(i);
            result[i] = factory.getSpans(configuration, renderProps);
        }

        return result;
    }
}
