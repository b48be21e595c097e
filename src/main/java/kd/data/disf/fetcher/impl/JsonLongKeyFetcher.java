/*
 * Converts JSON key text into Long index keys and reports Long as the key type; instance returns
 * one shared object.
 */
package kd.data.disf.fetcher.impl;

import kd.data.disf.model.IJsonKeyFetcher;

/**
 * 基于JSON对象的长整数类型的Key
 * 元素Key获取抽象类
 * 主要是用于支持不同的对象EO BO 或者其他java的Java对象类的元素主键获取，则不同的集合类型需要用到用IDataAbstractCollection的子类才能用得到
 * 如果需要更加不同的主键类型，那么需要使用PK1_主键类型的类来重写getKey方法来重写解析规范
 */
public class JsonLongKeyFetcher implements IJsonKeyFetcher<Long> {

	private static final JsonLongKeyFetcher _instance =  new JsonLongKeyFetcher();

	@Override
	public Long jsonStrToIndexKey(String keyString) {
		// Long.valueOf turns "15" into 15L and throws NumberFormatException for non-numeric text.
		return Long.valueOf(keyString);
	}

	public static JsonLongKeyFetcher instance() {
		return _instance;
	}

	@Override
	public Class<Long> getKeyClassType() {
		return Long.class;
	}
}
