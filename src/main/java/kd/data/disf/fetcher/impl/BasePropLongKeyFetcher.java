/*
 * Key fetcher that turns an object's ID into a one-element Long key array through
 * IDataValueUtil.getLong; instance returns a shared singleton.
 */
package kd.data.disf.fetcher.impl;

import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.model.IBasePropObject;
import kd.data.disf.utils.IDataValueUtil;

/**
 * 基于ID的长整数类型元素键值获取类
 */
public class BasePropLongKeyFetcher implements IElementKeyFetcher<Long, IBasePropObject> {

	private static final long serialVersionUID = -8326109128770294262L;

	private static final BasePropLongKeyFetcher _instance = new BasePropLongKeyFetcher();
	
	@Override
	public Long[] getKey(IBasePropObject val) {
		// A null object yields an empty array rather than null, so callers get no key without
		// needing a null check.
		return val != null ? new Long[] {IDataValueUtil.getLong(val.getId())} : new Long[0];
	}

	
	@Override
	public Class<Long> getKeyClassType() {
		return Long.class;
	}

	public static BasePropLongKeyFetcher instance() {
		return _instance;
	}

	@Override
	public Long stringToKey(String keyString) {
		// Long.valueOf throws NumberFormatException for non-numeric or out-of-range text: "42"
		// gives 42L, while "12a" throws.
		return Long.valueOf(keyString);
	}
}
