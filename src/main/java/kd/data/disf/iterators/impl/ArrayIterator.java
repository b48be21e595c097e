/*
 * Walks an array from index 0 and treats a null array as empty; reset lets one iterator be reused
 * on another array.
 */
package kd.data.disf.iterators.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 数组迭代器，null视为空数组
 *
 * @param <E>
 */
public class ArrayIterator<E> implements Iterator<E> {

    private E[] array;
    private int currentPos;

    public ArrayIterator(E[] array) {
        this.reset(array);
    }

    public final void reset(E[] array) {
        this.array = array;
        this.currentPos = 0;
    }

    @Override
    public boolean hasNext() {
        return array != null && currentPos < array.length;
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads the slot, then advances, so each element is returned once and in order.
        return array[currentPos++];
    }
}
