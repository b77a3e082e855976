/*
 * Array-backed list that exposes only the first length slots of its array. This lets toArray slice
 * the array directly, and EMPTY2 is the shared empty instance.
 */
package immutable;

import app.support.SpeechPreconditions;

public final class RegularImmutableList<E> extends ImmutableList<E> {
    public static final RegularImmutableList EMPTY2 = new RegularImmutableList<>(new Object[0], 0);
    public final transient Object[] array;
    public final transient int length;

    /**
     * The array is stored as given; length may be smaller than array.length, and only slots below
     * it are visible.
     */
    public RegularImmutableList(Object[] array, int length) {
        this.array = array;
        this.length = length;
    }

    @Override
    public final int copyInto(Object[] dest) {
        // Copies only the first length slots and returns length as the end index.
        System.arraycopy(this.array, 0, dest, 0, this.length);
        return this.length + 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final E get(int i) {
        // Bounds are checked against length, so slots past it throw even when the array has them.
        SpeechPreconditions.checkElementIndex(i, this.length);
        return (E) this.array[i];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
