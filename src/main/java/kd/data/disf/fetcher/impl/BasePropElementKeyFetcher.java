/*
 * Key fetcher that takes each element's key parts from its own elementKey method, so multi-part
 * keys pass through unchanged; instance returns a shared singleton.
 */
package kd.data.disf.fetcher.impl;

import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.model.IElementKeyProvider;

/**
 * 默认的元素键值获取类/主键存在多层的情况下支持
 */
public class BasePropElementKeyFetcher<E extends IElementKeyProvider> implements IElementKeyFetcher<Object, E> {

	private static final long serialVersionUID = 1880739659105707727L;

	private static final BasePropElementKeyFetcher _instance = new BasePropElementKeyFetcher();
	
	@Override
	public Object[] getKey(E val) {
		// A null element gives a null key array, whereas the ID-based fetchers in this package
		// return an empty one.
		return val != null ? val.elementKey() : null;
	}
	

	
	@Override
	public Class<Object> getKeyClassType() {
		return Object.class;
	}

	public static BasePropElementKeyFetcher instance() {
		return _instance;
	}

	@Override
	public Object stringToKey(String keyString) {
		// String keys are returned as they are, not parsed.
		return keyString;
	}

}
