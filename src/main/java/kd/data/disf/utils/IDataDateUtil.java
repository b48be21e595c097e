/*
 * Gives the current time as a new Date.
 */
package kd.data.disf.utils;

import java.util.Date;

/**
 * 日期工具
 */
public class IDataDateUtil {

	public static Date getCurrentDate() {
		return new Date();
	}
}
