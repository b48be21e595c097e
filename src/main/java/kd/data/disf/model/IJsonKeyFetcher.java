package kd.data.disf.model;

/**
 * JSON对象的Key（字符串）到下标Key的转换
 *
 * @param <K> Key类型
 */
public interface IJsonKeyFetcher<K> {

	/**
	 * Turns a JSON object's text key back into the typed key the index map uses.
	 */
	K jsonStrToIndexKey(String keyString);

	Class<K> getKeyClassType();
}
