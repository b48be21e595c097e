package kd.data.disf.utils;

import java.io.Serializable;

/**
 * 以数组形式进行JSON序列化的对象：对象的JSON形式就是getV()返回的数组（属性名为v）
 */
public interface IDataJsonArraySerialization extends Serializable {

	/**
	 * 获得序列化数组
	 * @return
	 */
	Object[] getV();

	/**
	 * 从序列化数组恢复对象
	 * @param v
	 */
	void setV(Object[] v);
}
