package kd.data.disf.model;

/**
 * 带ID的基础资料对象
 *
 * @param <T> ID类型
 */
public interface IBasePropObject<T> {

	/**
	 * Identifier of this object, typed by T.
	 */
	T getId();
}
