/*
 * Makes every collection operation final; all but containsAll and addAll only throw null, which
 * raises a NullPointerException. containsAll and addAll go through contains and add, so they also
 * throw once they touch an element.
 */
package app.collect;

import com.google.common.collect.Collections2;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class StubCollection<E> extends AbstractCollection<E> {

    @Override
    public final int size() {
        throw null;
    }

    @Override
    public final boolean isEmpty() {
        throw null;
    }

    @Override
    public final Object[] toArray() {
        throw null;
    }

    @Override
    public final <T> T[] toArray(T[] a) {
        throw null;
    }

    @Override
    public final boolean contains(Object o) {
        throw null;
    }

    @Override
    public final boolean containsAll(final Collection<?> c) {
        // An empty argument never reaches contains(), so the method returns true without throwing.
        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void clear() {
        throw null;
    }

    @Override
    public final Iterator<E> iterator() {
        throw null;
    }

    public final boolean add(E e) {
        throw null;
    }

    @Override
    public final boolean remove(Object o) {
        throw null;
    }

    @Override
    public final boolean addAll(final Collection<? extends E> c) {
        for (E e : c) {
            add(e);
        }
        // This is reached only when c is empty, because any element makes add() throw first, so
        // addAll never returns normally.
        throw null;
    }

    @Override
    public final boolean removeAll(final Collection<?> c) {
        throw null;
    }

    @Override
    public final boolean retainAll(final Collection<?> c) {
        throw null;
    }
}
