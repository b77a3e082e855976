/*
 * Cursor-based iterator over a fixed size, where index sits between elements in the range 0..size.
 * next reads the element at the cursor and then advances it; previous steps back and then reads.
 * Elements come from the backing list of the ImmutableListItr.
 */
package immutable;

import app.support.SpeechPreconditions;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator<E> extends UnmodifiableListIterator<E> {
    public final int size;
    /**
     * After next returns element i the cursor is i + 1, so nextIndex and previousIndex are index
     * and index - 1.
     */
    public int index;

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.index;
        this.index = i + 1;
        // Every concrete iterator is an ImmutableListItr reading from its backing list.
        return (E) ((ImmutableList.ImmutableListItr) this).list.get(i);
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int i = this.index - 1;
        this.index = i;
        return (E) ((ImmutableList.ImmutableListItr) this).list.get(i);
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }

    public IndexedListIterator(int size, int index) {
        // A start position outside 0..size is rejected before any state is set.
        SpeechPreconditions.checkPositionIndex(index, size);
        this.size = size;
        this.index = index;
    }
}
