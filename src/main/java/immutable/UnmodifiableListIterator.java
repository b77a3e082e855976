/*
 * Base for list iterators that forbid changes: add, remove and set throw
 * UnsupportedOperationException, and navigation is left to subclasses.
 */
package immutable;

import java.util.Iterator;
import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E> implements ListIterator<E>, Iterator<E> {
    @Override
    @Deprecated
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }
}
