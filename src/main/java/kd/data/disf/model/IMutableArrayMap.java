/*
 * Contract for a map whose elements live in an array and whose keys map to array positions, so
 * several keys may share one element.
 */
package kd.data.disf.model;

import java.util.Iterator;
import java.util.Map;

/**
 * 可修改的数组Map：元素存放在数组中，Key映射到数组下标
 *
 * @param <K> Key类型
 * @param <V> 元素类型
 */
public interface IMutableArrayMap<K, V> {

	IMutableArrayMap<K, V> copy();

	void setValue(K updateKey, V newElement);

	V remove(K key);

	void addIndex(K key, int index);

	/**
	 * 所有Key都映射到同一个下标
	 */
	default void addIndex(K[] keys, int index) {
		// A null key array adds nothing, and each key is added through the single-key addIndex.
		if (keys != null) {
			for (K key : keys) {
				addIndex(key, index);
			}
		}
	}

	int addValue(K key, V val);

	V removeByIndex(int index);

	Integer removeIndex(K key);

	Iterator<Map.Entry<K[], V>> getMultiKeyEntryIterator();

	Iterator<Map.Entry<K, V>> getEntryIterator();

	Map.Entry<K[], V> getEntryByIndex(int index);

	Map.Entry<K[], V>[] getEntryByIndex(int startPos, int limitLength);
}
