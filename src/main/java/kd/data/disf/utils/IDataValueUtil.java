/*
 * Static readers that turn loosely typed values into Long, Integer, Byte, String or JSONObject.
 * Null values and positions outside the array give null. Numbers are narrowed with the Number
 * methods, and other values are parsed from their trimmed text.
 */
package kd.data.disf.utils;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 取值转换工具：接受fastjson反序列化得到的值（Number、String、JSONObject、Map），null或下标不存在时返回null
 */
public class IDataValueUtil {

	public static Long getLong(Object value) {
		if (value == null) {
			return null;
		}
		// A Number is truncated, so 3.9 gives 3, while text is parsed, so " 42 " gives 42 and
		// "3.9" throws NumberFormatException.
		return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
	}

	public static Integer getInteger(Object value) {
		if (value == null) {
			return null;
		}
		// intValue keeps only the low 32 bits of a larger number.
		return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
	}

	public static Integer getInteger(Object[] values, int index) {
		return getInteger(getValue(values, index));
	}

	public static Byte getByte(Object[] values, int index) {
		Object value = getValue(values, index);
		if (value == null) {
			return null;
		}
		// byteValue keeps the low 8 bits, so 300 gives 44.
		return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(value.toString().trim());
	}

	public static String getString(Object[] values, int index) {
		Object value = getValue(values, index);
		return value != null ? value.toString() : null;
	}

	/**
	 * A Map is copied with its keys as text, as they would be in JSON.
	 */
	public static JSONObject getJSONObject(Object[] values, int index) {
		Object value = getValue(values, index);
		if (value == null || value instanceof JSONObject) {
			// A JSONObject is returned as the same instance.
			return (JSONObject) value;
		}
		if (value instanceof Map) {
			JSONObject result = new JSONObject();
			for (Map.Entry<?, ?> en : ((Map<?, ?>) value).entrySet()) {
				result.put(String.valueOf(en.getKey()), en.getValue());
			}
			return result;
		}
		// Any other value is parsed as JSON text, and text that is not a JSON object makes
		// fastjson throw.
		return JSON.parseObject(value.toString());
	}

	private static Object getValue(Object[] values, int index) {
		// A null array or a negative or too-large index gives null instead of an exception.
		return (values != null && index >= 0 && index < values.length) ? values[index] : null;
	}
}
