/*
 * JSON key fetcher whose keys are the key strings themselves, reported as type String; instance
 * returns a shared singleton.
 */
package kd.data.disf.fetcher.impl;

import kd.data.disf.model.IJsonKeyFetcher;

/**
 * 基于JSON对象的字符串类型的Key
 * 元素Key获取抽象类
 * 主要是用于支持不同的对象EO BO 或者其他java的Java对象类的元素主键获取，则不同的集合类型需要用到用IDataAbstractCollection的子类才能用得到
 * 如果需要更加不同的主键类型，那么需要使用PK1_主键类型的类来重写getKey方法来重写解析规范
 */
public class JsonStringKeyFetcher implements IJsonKeyFetcher<String> {

	private static final JsonStringKeyFetcher _instance =  new JsonStringKeyFetcher();

	@Override
	public String jsonStrToIndexKey(String keyString) {
		// No conversion is applied: " 5" stays " 5", and null comes back as null.
		return keyString;
	}

	public static JsonStringKeyFetcher instance() {
		return _instance;
	}

	@Override
	public Class<String> getKeyClassType() {
		return String.class;
	}
}
