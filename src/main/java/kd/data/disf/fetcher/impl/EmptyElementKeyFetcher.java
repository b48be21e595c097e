/*
 * Key fetcher for elements that have no key: getKey always throws, but text can still become a key
 * through the key class's String constructor, found by reflection. The key class and that
 * constructor are set together, either by the Class constructor or by setV when restoring from the
 * compact array that getV produces. Because the key class is left out of JSON, the array form
 * carries it as a class name.
 */
package kd.data.disf.fetcher.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.utils.IDataBeanUtil;
import kd.data.disf.utils.IDataJsonArraySerialization;
import kd.data.disf.utils.IDataValueUtil;

/**
 *一个空的集合元素主键获取类，主要用于没有主键的情况
 */
public class EmptyElementKeyFetcher<K, V> implements IElementKeyFetcher<K, V>, IDataJsonArraySerialization {

	private static final long serialVersionUID = -78279054600199633L;
	
	@JSONField(serialize = false)
	@JsonIgnore
	private Class<K> keyClassType;

	/**
	 * Null when the key class has no String constructor or the lookup failed; supportStringToKey
	 * reports this.
	 */
	private Constructor<K> constrcutor;
	
	/**
	 * The no-argument constructor leaves the constructor null, so string keys are unsupported until
	 * setV restores them.
	 */
	public EmptyElementKeyFetcher() {
		
	}
	
	public EmptyElementKeyFetcher(Class<K> keyClassType) {
		this.keyClassType = keyClassType;
		this.constrcutor = findStringConstructor(keyClassType);
	}
	
	/**
	 * Any lookup failure is swallowed and returned as null, so constructing the fetcher never
	 * fails for a key class without such a constructor.
	 */
	private static <K> Constructor<K> findStringConstructor(Class<K> keyClassType) {
		try {
			return IDataBeanUtil.getConstructor(keyClassType, String.class);
		}catch (Exception ex) {
			return null;
		}
	}
	
	@Override
	public K[] getKey(V val) {
		// Every call throws, since these elements have no key to extract.
		throw new IllegalArgumentException("Not Support ! value=" + val);
	}

	@Override
	public K stringToKey(String keyString) {
		// With Long.class, "7" becomes 7L through the Long(String) constructor. A failing
		// constructor is rethrown as IllegalArgumentException with the original cause kept.
		if(constrcutor != null) {
			try {
				return constrcutor.newInstance(keyString);
			}catch (InstantiationException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				throw new IllegalArgumentException("Not Support ! value=" + keyString, e);
			}
		}else {
			throw new IllegalArgumentException("Not Support ! value=" + keyString);
		}
	}
	
	@Override
	public boolean supportStringToKey() {
		return constrcutor != null;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	@Override
	public Class<K> getKeyClassType() {
		return keyClassType;
	}

	/**
	 * Setting the class here does not look up the String constructor again, so supportStringToKey
	 * keeps its earlier answer.
	 */
	public void setKeyClassType(Class<K> keyClassType) {
		this.keyClassType = keyClassType;
	}
	
	@Override
	public Object[] getV() {
		// Index 0 holds this fetcher's class name and index 1 the key class name; keyClassType
		// must be set, or getName throws NullPointerException.
		return new Object[] {this.getClass().getName(), keyClassType.getName()};
	}

	@Override
	public void setV(Object[] v) {
		// Restores the key class from index 1 and its String constructor, as the (Class) constructor
		// does.
		this.keyClassType = (Class<K>) IDataBeanUtil.getClassByName(IDataValueUtil.getString(v, 1));
		this.constrcutor = findStringConstructor(keyClassType);
	}

}
