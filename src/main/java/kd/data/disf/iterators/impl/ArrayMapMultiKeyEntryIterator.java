/*
 * Groups the keys of an index map by the array position they point to. It then builds one entry
 * per position in a clipped window, with an array of those keys and the element stored there. All
 * entries are built eagerly in the constructor and then iterated as an array.
 */
package kd.data.disf.iterators.impl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.data.disf.model.impl.IDataMultiKeyMapEntry;

/**
 * 数组Map的多关键字键值对迭代器，每个位置一个键值对，其Key为映射到该位置的所有Key
 *
 * @param <K>
 * @param <V>
 */
public class ArrayMapMultiKeyEntryIterator<K, V> extends ArrayIterator<Map.Entry<K[], V>> {

    private final Map.Entry<K[], V>[] entries;

    public ArrayMapMultiKeyEntryIterator(V[] elements, Map<K, Integer> indexMap, Class<K> keyClass) {
        this(elements, indexMap, keyClass, 0, elements.length);
    }

    /**
     * The positions from startPos on, at most limitLength of them, clipped to the array.
     */
    public ArrayMapMultiKeyEntryIterator(V[] elements, Map<K, Integer> indexMap, Class<K> keyClass, int startPos, int limitLength) {
        // The entries do not exist yet, so the base starts empty and the reset at the end supplies
        // them.
        super(null);
        int start = Math.max(0, startPos);
        // For 5 elements, start 3 and limit 10, the window is positions 3 and 4; a negative limit
        // gives an empty window, and so does a start at or past the end.
        int end = Math.min(elements.length, start + Math.max(0, limitLength));
        List<List<K>> positionKeys = new ArrayList<>();
        for (int i = start; i < end; i++) {
            positionKeys.add(new ArrayList<>());
        }
        for (Map.Entry<K, Integer> en : indexMap.entrySet()) {
            Integer pos = en.getValue();
            // Keys with null positions or positions outside the window are ignored, so a position
            // with no keys gets an empty key array.
            if (pos != null && pos >= start && pos < end) {
                positionKeys.get(pos - start).add(en.getKey());
            }
        }
        this.entries = new Map.Entry[positionKeys.size()];
        for (int i = 0; i < entries.length; i++) {
            List<K> keys = positionKeys.get(i);
            // Without a key class the key array is an Object array.
            K[] keyArray = (K[]) Array.newInstance(keyClass != null ? keyClass : Object.class, keys.size());
            entries[i] = new IDataMultiKeyMapEntry<>(keys.toArray(keyArray), elements[start + i]);
        }
        this.reset(entries);
    }

    public Map.Entry<K[], V>[] getEntriesArray() {
        return entries;
    }
}
