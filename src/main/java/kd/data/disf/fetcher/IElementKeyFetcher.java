package kd.data.disf.fetcher;

import java.io.Serializable;

/**
 * 集合元素的主键获取抽象类
 * 主要是用于支持不同的对象EO BO 或者其他java的Java对象类的元素主键获取，则不同的集合类型需要用到用IDataAbstractCollection的子类才能用得到
 * 如果需要更加不同的主键类型，那么需要使用PK1_主键类型的类来重写getKey方法来重写解析规范
 */
public interface IElementKeyFetcher<K, V> extends Serializable{

	/**
	 * 获得元素值的元素KEY
	 * @param val
	 * @return
	 */
	K[] getKey(V val);
	
	/**
	 * 获得字符串的元素KEY
	 * @param keyString
	 * @return
	 */
	K stringToKey(String keyString);
	
	/**
	 * 是否支持字符串转换为Key
	 * @return
	 */
	default boolean supportStringToKey() {
		// Implementations that cannot parse keys override this, so callers should check it before
		// calling stringToKey.
		return true;
	}
	
	/**
	 * 元素主键类型获取
	 * @return
	 */
	Class<K> getKeyClassType();
}
