/*
 * Contract for looking up elements by key or by array position, including a range read and
 * filtering against a set of excluded keys.
 */
package kd.data.disf.model;

import java.util.Iterator;
import java.util.Set;

import kd.data.disf.fetcher.IElementKeyFetcher;

/**
 * 按Key或下标查找元素
 *
 * @param <V> 元素类型
 */
public interface IElementLookupProvider<V> {

	Integer getIndex(Object key);

	V get(Object elementKey);

	boolean contain(Object elementKey);

	V getByIndex(int index);

	V[] getByIndex(int startIndex, int length);

	/**
	 * 获取Key不在排除集合中的元素
	 */
	Iterator<V> getRetainedElements(Set needExcludedElementKeys, IElementKeyFetcher<?, V> keyFetcher);
}
