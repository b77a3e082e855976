/*
 * Base class for read-only collections, where every mutator throws UnsupportedOperationException.
 * Array conversion is built on four hooks that subclasses supply. toArray either copies a slice of
 * a backing array or fills an array of the caller's type through copyInto.
 */
package immutable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    @Deprecated
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the elements into dest from index 0 and returns the index just past the last one;
     * dest needs room for size() elements.
     */
    public abstract int copyInto(Object[] dest);

    /**
     * May be null when there is no backing array, which makes toArray allocate and then call
     * copyInto.
     */
    public abstract Object[] internalArray();

    public abstract int internalArrayEnd();

    public abstract int internalArrayStart();

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        Objects.requireNonNull(array);
        int size = size();
        // When the array is too small and a backing array exists, its [start, end) slice is copied
        // into a new array of the caller's array type; otherwise an array of exactly size elements
        // is allocated.
        if (array.length < size) {
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                return (T[]) Arrays.copyOfRange(internalArray, internalArrayStart(), internalArrayEnd(), array.getClass());
            }
            array = (T[]) ((Object[]) Array.newInstance(array.getClass().getComponentType(), size));
        } else if (array.length > size) {
            // A larger array gets a null just past the last element, as the Collection contract
            // asks.
            array[size] = null;
        }
        copyInto(array);
        return array;
    }

    @Override
    public final Object[] toArray() {
        // A non-empty collection takes the copy path; an empty one has size 0, equal to the array
        // length, so the shared EMPTY_ARRAY itself is returned.
        return toArray(EMPTY_ARRAY);
    }
}
