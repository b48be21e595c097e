/*
 * Key fetcher that uses an object's ID unchanged as its single key, typed as Object; instance
 * returns a shared singleton.
 */
package kd.data.disf.fetcher.impl;

import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.model.IBasePropObject;

/**
 * 默认的BasePropObject获取类
 */
public class BasePropObjectIDKeyFetcher implements IElementKeyFetcher<Object, IBasePropObject<Object>> {

	private static final long serialVersionUID = -2444133325131705684L;
	
	private static final BasePropObjectIDKeyFetcher _instance = new BasePropObjectIDKeyFetcher();
	
	@Override
	public Object[] getKey(IBasePropObject<Object> val) {
		// A null object gives an empty key array, but a non-null object with a null ID still gives
		// a one-element array holding null.
		if (val == null) {
			return new Object[0];
		} else {
			return new Object[] {val.getId()};
		}
	}

	@Override
	public Class<Object> getKeyClassType() {
		return Object.class;
	}
	
	public static BasePropObjectIDKeyFetcher instance() {
		return _instance;
	}

	@Override
	public Object stringToKey(String keyString) {
		// Text stays a String, so an ID held as a Long will not equal the key made from its text.
		return keyString;
	}

}
