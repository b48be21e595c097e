/*
 * Key fetcher that keys each element by its runtime class and turns a class name back into a key
 * through IDataBeanUtil.getClassByName; instance returns a shared singleton.
 */
package kd.data.disf.fetcher.impl;

import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.utils.IDataBeanUtil;

/**
 * 元素Key获取抽象类
 * 主要是用于支持不同的对象EO BO 或者其他java的Java对象类的元素主键获取，则不同的集合类型需要用到用IDataAbstractCollection的子类才能用得到
 * 如果需要更加不同的主键类型，那么需要使用PK1_主键类型的类来重写getKey方法来重写解析规范
 */
public class ObjectClassTypeFetcher<E> implements IElementKeyFetcher<Class, E> {

	private static final long serialVersionUID = -1879794304634364292L;
	
	private static final ObjectClassTypeFetcher _instance = new ObjectClassTypeFetcher();

	@Override
	public Class[] getKey(E val) {
		if (val == null) {
			return new Class[0];
		} else {
			// The runtime class is used, so a subclass instance is keyed by the subclass, not by
			// the declared type E; null elements get an empty array.
			return new Class[] {val.getClass()};
		}
	}

	@Override
	public Class<Class> getKeyClassType() {
		return Class.class;
	}
	
	public static ObjectClassTypeFetcher instance() {
		return _instance;
	}

	@Override
	public Class stringToKey(String keyString) {
		// The text must be a class name, such as "java.lang.String", for the lookup to find a
		// class.
		return IDataBeanUtil.getClassByName(keyString);
	}
}
