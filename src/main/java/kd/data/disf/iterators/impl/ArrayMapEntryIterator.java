/*
 * Yields one key-value entry per key of the index map, pairing the key with the element at its
 * mapped position.
 */
package kd.data.disf.iterators.impl;

import java.util.Iterator;
import java.util.Map;

import kd.data.disf.model.impl.IDataMapEntry;

/**
 * 数组Map的键值对迭代器，每个Key一个键值对
 *
 * @param <K>
 * @param <V>
 */
public class ArrayMapEntryIterator<K, V> implements Iterator<Map.Entry<K, V>> {

    private final V[] elements;
    private final Iterator<Map.Entry<K, Integer>> indexIterator;

    public ArrayMapEntryIterator(V[] elements, Map<K, Integer> indexMap) {
        this.elements = elements;
        this.indexIterator = indexMap.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return indexIterator.hasNext();
    }

    @Override
    public Map.Entry<K, V> next() {
        Map.Entry<K, Integer> en = indexIterator.next();
        // Entries follow the index map's iteration order, and keys that share a position each
        // yield the same element.
        return new IDataMapEntry<>(en.getKey(), elements[en.getValue()]);
    }
}
