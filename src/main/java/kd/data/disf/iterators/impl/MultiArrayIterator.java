/*
 * Iterates the elements of several arrays in turn as one sequence, skipping null and empty arrays.
 * reset() keeps the usable arrays in sourceList and sums their lengths. hasNext() moves
 * currentArrayIterator onto the next array through fetchNextIterator once the current one is used
 * up, and next() relies on that call. toArray() concatenates the same arrays into a single new
 * array.
 */
package kd.data.disf.iterators.impl;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 多个数组合并成一个迭代器
 *
 * @param <E>
 */
public class MultiArrayIterator<E> implements Iterator<E> {

    /**
     * Holds the caller's arrays themselves, so later changes to their elements show up in
     * iteration and in toArray().
     */
    private List<E[]>              sourceList = new LinkedList<E[]>();
    private Iterator<E[]>        listIterator;
    private ArrayIterator<E> currentArrayIterator;
    private int                    totalLength;
    private int[] arrayStartIndex;

    public MultiArrayIterator(E[][] sourceArrays) {
        super();
        this.reset(sourceArrays);
    }

    public MultiArrayIterator(Collection<E[]> sourceCollections) {
        super();
        this.reset(sourceCollections);
    }

    @SuppressWarnings("unchecked")
    protected boolean fetchNextIterator() {
        E[] arrayBuf = null;
        // Loops past null or empty entries, and returns false once the list iterator has no arrays
        // left.
        while (listIterator.hasNext()) {
            if ((arrayBuf = listIterator.next()) != null && arrayBuf.length > 0) {
                this.currentArrayIterator.reset(arrayBuf);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        // When the current array runs out, the iterator moves to the next non-empty array.
        return this.currentArrayIterator.hasNext() || fetchNextIterator();
    }

    @Override
    public E next() {
        // hasNext() makes the switch to the next array when the current one has run out.
        this.hasNext();
        return currentArrayIterator.next();
    }

    @SuppressWarnings("unchecked")
    public final void reset(E[][] sourceArrays) {
        if (sourceArrays == null) {
            throw new IllegalArgumentException("Invalid Source Array: Cannot be null");
        }
        // Arrays.asList wraps the outer array as a list without copying it.
        this.reset(Arrays.asList(sourceArrays));
    }

    public final void reset(Collection<E[]> sourceCollections) {
        if (sourceCollections == null) {
            throw new IllegalArgumentException("Invalid Source Array: Cannot be null");
        }

        // Clearing first lets one instance be reused, and iteration restarts at the first array.
        this.sourceList.clear();
        this.arrayStartIndex = new int[sourceCollections.size()];
        this.totalLength = 0;
        int i = 0;
        for (E[] array : sourceCollections) {
            if (array != null && array.length > 0) {
                this.sourceList.add(array);
                arrayStartIndex[i] = this.totalLength;
                // Counts only the kept arrays; e.g. lengths 2, null and 3 give a total of 5.
                this.totalLength += array.length;
            }
        }
        listIterator = sourceList.iterator();
        // The placeholder iterator is constructed over null; fetchNextIterator points it at each
        // real array with reset(array).
        this.currentArrayIterator = new ArrayIterator<E>(null);
    }

    /**
     * 并成一个
     *
     * @param clazz
     * @return
     */
    public E[] toArray(Class<E> clazz) {
        int totalCnt = 0;
        for (E[] e : sourceList) {
            if (e == null) {
                continue;
            }
            totalCnt += e.length;
        }
        int resultPos = 0;
        @SuppressWarnings("unchecked")
        E[] result = (E[]) Array.newInstance(clazz, totalCnt);
        for (E[] e : sourceList) {
            if (e != null && e.length > 0) {
                System.arraycopy(e, 0, result, resultPos, e.length);
                resultPos += e.length;
            }
        }
        return result;
    }

    /**
     * @return totalLength
     */
    public int getTotalLength() {
        return this.totalLength;
    }

}
