/*
 * Read-only random-access list whose reads all go through get and size. Sublists are offset and
 * length views over the enclosing list, and their internal-array bounds are shifted so that
 * toArray can slice the shared backing array directly. Equality and hashing follow the List
 * contract. Null elements are rejected at construction by of, and indexOf reports null as absent.
 */
package immutable;

import app.support.AppUtils;
import app.support.SpeechPreconditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
    /**
     * Shared iterator for empty lists; with size 0, next and previous throw before the cursor
     * moves, so sharing it carries no state between callers.
     */
    public static final ImmutableListItr EMPTY = new ImmutableListItr(RegularImmutableList.EMPTY2, 0);

    /**
     * View over the enclosing list: index i here maps to offset + i there, and nothing is copied.
     */
    public final class SubList extends ImmutableList<E> {
        public final transient int length;
        public final transient int offset;

        @Override
        public final Iterator iterator() {
            return listIterator(0);
        }

        @Override
        public final ListIterator listIterator() {
            return listIterator(0);
        }

        public SubList(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }

        @Override
        public final Object[] internalArray() {
            return ImmutableList.this.internalArray();
        }

        @Override
        public final int internalArrayStart() {
            return ImmutableList.this.internalArrayStart() + this.offset;
        }

        @Override
        public final int internalArrayEnd() {
            // End is measured from the enclosing list's start, so a view of a RegularImmutableList
            // with offset 2 and length 3 covers array slots 2 to 5.
            return ImmutableList.this.internalArrayStart() + this.offset + this.length;
        }

        @Override
        public final E get(int i) {
            SpeechPreconditions.checkElementIndex(i, this.length);
            return ImmutableList.this.get(i + this.offset);
        }

        @Override
        public final int size() {
            return this.length;
        }

        @Override
        public final ImmutableList<E> subList(int fromIndex, int toIndex) {
            // Indexes are rebased onto the enclosing list. For a parent of size 10, subList(2, 8)
            // gives offset 2; calling subList(1, 3) on that view returns parent.subList(3, 5), not
            // a view over this view.
            SpeechPreconditions.checkValidPositionIndexes(fromIndex, toIndex, this.length);
            ImmutableList<E> parent = ImmutableList.this;
            int offset = this.offset;
            return parent.subList(fromIndex + offset, toIndex + offset);
        }
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final UnmodifiableListIterator<E> listIterator(int i) {
        // Valid positions run from 0 to size inclusive, so on an empty list only 0 passes.
        SpeechPreconditions.checkPositionIndex(i, size());
        if (isEmpty()) {
            return EMPTY;
        }
        return new ImmutableListItr(this, i);
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    public static <E> ImmutableList<E> of(E e) {
        Object[] array = new Object[]{e};
        // Runs once; a null element throws NullPointerException with the message "at index 0".
        for (int i = 0; i < 1; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return new RegularImmutableList(array, 1);
    }

    public static final class ImmutableListItr<E> extends IndexedListIterator<E> {
        public final ImmutableList<E> list;

        public ImmutableListItr(ImmutableList<E> immutableList, int i) {
            super(immutableList.size(), i);
            this.list = immutableList;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Random-access lists are compared index by index; other lists are walked with two
        // iterators in step.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!AppUtils.equalsSafe(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        Iterator iterator = iterator();
        Iterator otherIterator = list.iterator();
        // When this list runs out first, the lists are equal only if the other is also exhausted;
        // the loop stops with false when the other runs out first or a pair differs.
        do {
            if (!iterator.hasNext()) {
                return !otherIterator.hasNext();
            }
        } while (otherIterator.hasNext() && AppUtils.equalsSafe(iterator.next(), otherIterator.next()));
        return false;
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // Computes 31 * hash + element hash, as List specifies, and the double bitwise
            // negation leaves the value unchanged. For a single element with hash 7, the result is
            // 31 + 7 = 38. A null element would throw here.
            hash = (~~(get(i).hashCode() + (hash * 31)));
        }
        return hash;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public int copyInto(Object[] dest) {
        int size = size();
        for (int i = 0; i < size; i++) {
            dest[0 + i] = get(i);
        }
        return 0 + size;
    }

    @Override
    public final int indexOf(Object obj) {
        // Null is never reported as present, so contains(null) is false.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
        SpeechPreconditions.checkValidPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // The full range returns this list and an empty range returns the shared EMPTY2; only a
        // proper slice allocates a SubList.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY2;
        }
        return new SubList(fromIndex, length);
    }

    @Override
    @Deprecated
    public final void add(int i, E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int i, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final E remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final E set(int i, E e) {
        throw new UnsupportedOperationException();
    }
}
