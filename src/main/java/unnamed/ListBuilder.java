/*
 * Implements a growable array-backed mutable list: elements live in the first size slots of array,
 * and every insertion path goes through ensureGapAt to grow the array and open a gap, while
 * removals shift the tail left and null the freed slots. Public mutators check isReadOnly before
 * changing anything, validate indexes through BaseListCompanion, then delegate to the unchecked
 * helpers insertAt, insertAllAt, removeElementAt, removeElementRange and filterRange. Structural
 * changes bump the inherited modCount, which modCountOf exposes; set does not. Iteration and
 * sublists come from the superclass after bounds checks here.
 */
package unnamed;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ListBuilder extends BaseMutableList implements RandomAccess, Serializable {
    /**
     * Shared zero-capacity instance marked read-only in the static block, so any mutator that
     * calls checkIsMutable on it throws UnsupportedOperationException.
     */
    public static final ListBuilder EMPTY;
    /**
     * Backing store whose length is the capacity; only indexes below size hold elements, and
     * removals null the slots they vacate.
     */
    public Object[] array;
    public int size;
    /**
     * When true, checkIsMutable rejects every mutating public method; only the static block sets
     * it in this class.
     */
    public boolean isReadOnly;

    static {
        ListBuilder builder = new ListBuilder(0);
        builder.isReadOnly = true;
        EMPTY = builder;
    }

    public ListBuilder(int capacity) {
        super(0);
        // A negative capacity never yields an instance: fail is called, and the throw after it
        // ends the constructor either way.
        if (capacity < 0) {
            ComposeErrors.fail("capacity must be non-negative.");
            throw null;
        }
        array = new Object[capacity];
    }

    /**
     * Reads the inherited modCount, which grows by one on each structural change such as add,
     * insertAllAt or a non-empty removal; set leaves it unchanged.
     */
    public final static int modCountOf(ListBuilder builder) {
        return builder.modCount;
    }

    /**
     * Inserts at any position 0..size inclusive; for [a, b, c], add(1, x) shifts b and c right to
     * indexes 2 and 3, then stores x, giving [a, x, b, c].
     */
    @Override
    public final void add(int index, Object element) {
        checkIsMutable();
        BaseListCompanion companion = BaseList.Companion;
        int size = this.size;
        companion.getClass();
        BaseListCompanion.checkPositionIndex(index, size);
        modCount++;
        ensureGapAt(index, 1);
        array[index] = element;
    }

    /**
     * Inserts the collection's elements in iteration order starting at index and returns true only
     * when the collection was non-empty; the getClass call throws NullPointerException for a null
     * collection.
     */
    @Override
    public final boolean addAll(int index, Collection collection) {
        collection.getClass();
        checkIsMutable();
        BaseListCompanion companion = BaseList.Companion;
        int currentSize = this.size;
        companion.getClass();
        BaseListCompanion.checkPositionIndex(index, currentSize);
        int size = collection.size();
        insertAllAt(collection, index, size);
        return size > 0;
    }

    /**
     * Unchecked helper: bumps modCount even when count is zero, then pulls exactly count elements
     * from the iterator, so the collection must yield at least count items.
     */
    public final void insertAllAt(Collection collection, int index, int count) {
        modCount++;
        ensureGapAt(index, count);
        Iterator iterator = collection.iterator();
        for (int k = 0; k < count; k++) {
            array[index + k] = iterator.next();
        }
    }

    /**
     * Removes every element through removeElementRange, which bumps modCount only if the list was
     * non-empty.
     */
    @Override
    public final void clear() {
        checkIsMutable();
        removeElementRange(0, size);
    }

    /**
     * Same steps as the single-element add but without the read-only or index checks, so callers
     * must ensure both.
     */
    public final void insertAt(int index, Object element) {
        modCount++;
        ensureGapAt(index, 1);
        array[index] = element;
    }

    public final void checkIsMutable() {
        if (isReadOnly)
            throw new UnsupportedOperationException();
    }

    /**
     * Equal to any List of the same size whose elements match in order under null-safe equality;
     * the other list is read through get.
     */
    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            if (other instanceof List) {
                List list = (List) other;
                Object[] array = this.array;
                int size = this.size;
                if (size == list.size()) {
                    for (int index = 0; index < size; index++) {
                        if (!Intrinsics.areEqual(array[index], list.get(index))) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // Grows the backing array if needed and shifts the tail right to open count slots at index.
    public final void ensureGapAt(int index, int count) {
        int newSize = this.size + count;
        // A negative sum means size + count overflowed int, which is reported as OutOfMemoryError
        // instead of allocating.
        if (newSize < 0) {
            throw new OutOfMemoryError();
        }
        Object[] array = this.array;
        // Example: size 4 in a length-4 array with count 1 gives newSize 5, so the contents are
        // copied into an array of length newCapacity(4, 5); copyOf pads the new slots with null.
        if (newSize > array.length) {
            BaseListCompanion companion = BaseList.Companion;
            int length = array.length;
            companion.getClass();
            int newCapacity = BaseListCompanion.newCapacity(length, newSize);
            Object[] old = this.array;
            old.getClass();
            this.array = Arrays.copyOf(old, newCapacity);
        }
        Object[] current = this.array;
        // Moves the elements from index up to size right by count; the gap slots keep their old
        // values until the caller overwrites them, yet size counts them at once.
        ArraysKt.copyInto(current, current, index + count, index, this.size);
        this.size += count;
    }

    /**
     * Unchecked removal: for [a, b, c] at index 1 it copies c to index 1, nulls index 2 so the
     * array drops that reference, and leaves size 2.
     */
    public final Object removeElementAt(int index) {
        modCount++;
        Object[] array = this.array;
        Object element = array[index];
        ArraysKt.copyInto(array, array, index, index + 1, size);
        Object[] current = this.array;
        int last = size - 1;
        current.getClass();
        current[last] = null;
        size--;
        return element;
    }

    /**
     * Only indexes 0..size-1 are readable; capacity slots beyond size are rejected by
     * checkElementIndex.
     */
    @Override
    public final Object get(int index) {
        BaseListCompanion companion = BaseList.Companion;
        int size = this.size;
        companion.getClass();
        BaseListCompanion.checkElementIndex(index, size);
        return array[index];
    }

    @Override
    public final int getSize() {
        return size;
    }

    /**
     * Unchecked: removes count elements from index; with size 5, index 1, count 2 it copies
     * indexes 3..4 down to 1..2, nulls 3..4 and sets size to 3. A zero count changes nothing and
     * leaves modCount alone.
     */
    public final void removeElementRange(int index, int count) {
        if (count > 0) {
            modCount++;
        }
        Object[] array = this.array;
        ArraysKt.copyInto(array, array, index, index + count, this.size);
        Object[] current = this.array;
        int size = this.size;
        ArrayRanges.clearRange(current, size - count, size);
        this.size -= count;
    }

    /**
     * Uses the List.hashCode formula so equal lists hash alike; for [null, x] it yields 31 * (31 *
     * 1 + 0) + x.hashCode(), which is 961 + x.hashCode().
     */
    @Override
    public final int hashCode() {
        Object[] array = this.array;
        int size = this.size;
        int hash = 1;
        for (int k = 0; k < size; k++) {
            Object element = array[k];
            hash = hash * 31 + (element != null ? element.hashCode() : 0);
        }
        return hash;
    }

    // Keeps the elements in the range whose membership in collection equals retain; returns the removed count.
    public final int filterRange(int index, int count, Collection collection, boolean retain) {
        // readIndex walks the range and writeIndex marks where the next kept element goes, so kept
        // elements stay in their original order; contains is called once per element.
        int readIndex = 0;
        int writeIndex = 0;
        Object[] array;
        while (true) {
            array = this.array;
            if (readIndex >= count)
                break;
            int at = index + readIndex;
            if (collection.contains(array[at]) == retain) {
                Object[] current = this.array;
                readIndex++;
                current[writeIndex + index] = current[at];
                writeIndex++;
            } else {
                readIndex++;
            }
        }
        // Example: range [a, b, c, d] with collection {b, d} and retain true keeps b and d in the
        // first two range slots, so writeIndex is 2 and removed is 2.
        int removed = count - writeIndex;
        // Slides everything after the range down to follow the kept elements, then nulls the last
        // removed slots before size shrinks.
        ArraysKt.copyInto(array, array, index + writeIndex, count + index, this.size);
        Object[] current = this.array;
        int size = this.size;
        ArrayRanges.clearRange(current, size - removed, size);
        if (removed > 0) {
            modCount++;
        }
        this.size -= removed;
        return removed;
    }

    /**
     * Returns the first index whose element matches under null-safe equality, so null can be
     * searched for; -1 when absent.
     */
    @Override
    public final int indexOf(Object element) {
        for (int index = 0; index < size; index++) {
            if (Intrinsics.areEqual(array[index], element)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    /**
     * Scans from the end, giving the highest matching index or -1.
     */
    @Override
    public final int lastIndexOf(Object element) {
        for (int index = size - 1; index >= 0; index--) {
            if (Intrinsics.areEqual(array[index], element)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Accepts positions 0..size inclusive before handing iteration to the superclass.
     */
    @Override
    public final ListIterator listIterator(int index) {
        BaseListCompanion companion = BaseList.Companion;
        int size = this.size;
        companion.getClass();
        BaseListCompanion.checkPositionIndex(index, size);
        return super.listIterator(index);
    }

    /**
     * The read-only check runs before the search, so a read-only list throws even if the element
     * is absent; only the first occurrence is removed.
     */
    @Override
    public final boolean remove(Object element) {
        checkIsMutable();
        int index = indexOf(element);
        if (index >= 0) {
            removeAt(index);
        }
        return index >= 0;
    }

    /**
     * Removes every element the collection contains; true when at least one was removed.
     */
    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        checkIsMutable();
        return filterRange(0, size, collection, false) > 0;
    }

    @Override
    public final Object removeAt(int index) {
        checkIsMutable();
        BaseListCompanion companion = BaseList.Companion;
        int size = this.size;
        companion.getClass();
        BaseListCompanion.checkElementIndex(index, size);
        return removeElementAt(index);
    }

    /**
     * Keeps only elements the collection contains; true when anything was dropped.
     */
    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        checkIsMutable();
        return filterRange(0, size, collection, true) > 0;
    }

    /**
     * Replaces in place and returns the old value; not a structural change, so modCount is not
     * bumped.
     */
    @Override
    public final Object set(int index, Object element) {
        checkIsMutable();
        BaseListCompanion companion = BaseList.Companion;
        int size = this.size;
        companion.getClass();
        BaseListCompanion.checkElementIndex(index, size);
        Object[] current = this.array;
        Object old = current[index];
        current[index] = element;
        return old;
    }

    /**
     * Validates fromIndex..toIndex against size before the superclass builds the view.
     */
    @Override
    public final List subList(int fromIndex, int toIndex) {
        BaseListCompanion companion = BaseList.Companion;
        int size = this.size;
        companion.getClass();
        BaseListCompanion.checkRangeIndexes(fromIndex, toIndex, size);
        return super.subList(fromIndex, toIndex);
    }

    /**
     * Follows the Collection.toArray(T[]) contract: a too-small destination yields a fresh array
     * of the destination's runtime type, exactly size long.
     */
    @Override
    public final Object[] toArray(Object[] destination) {
        destination.getClass();
        int length = destination.length;
        int size = this.size;
        Object[] current = this.array;
        if (length < size) {
            Object[] copy = Arrays.copyOfRange(current, 0, size, destination.getClass());
            copy.getClass();
            return copy;
        }
        ArraysKt.copyInto(current, destination, 0, 0, size);
        int newSize = this.size;
        // When room remains, the slot just after the last element is set to null; with destination
        // length 5 and size 3, index 3 becomes null and index 4 is untouched.
        if (newSize < destination.length) {
            destination[newSize] = null;
        }
        return destination;
    }

    @Override
    public final String toString() {
        return ArrayRanges.rangeToString(array, 0, size, this);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    /**
     * Appends by opening a one-slot gap at the current end, so ensureGapAt only grows and shifts
     * nothing.
     */
    @Override
    public final boolean add(Object element) {
        checkIsMutable();
        int size = this.size;
        modCount++;
        ensureGapAt(size, 1);
        array[size] = element;
        return true;
    }

    /**
     * Appends the collection through insertAllAt at the current size; true only for a non-empty
     * collection.
     */
    @Override
    public final boolean addAll(Collection collection) {
        collection.getClass();
        checkIsMutable();
        int size = collection.size();
        insertAllAt(collection, this.size, size);
        return size > 0;
    }

    /**
     * Returns a new array exactly size long, leaving spare capacity out.
     */
    @Override
    public final Object[] toArray() {
        return ArraysKt.copyOfRange(array, 0, size);
    }
}
