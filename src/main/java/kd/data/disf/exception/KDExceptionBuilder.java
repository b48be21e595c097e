/*
 * Static factories that wrap a message, and optionally a cause, an error code and format
 * arguments, in a KDBizException.
 */
package kd.data.disf.exception;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.SubSystemType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

/**
 * 系统错误统一封装
 */
public class KDExceptionBuilder {

	public static KDBizException buildKDBizException(String message) {
		return new KDBizException(message);
	}

	/**
	 * The message is replaced by the localized text that ResManager.loadKDString returns for it,
	 * resourceID and systemType.
	 */
	public static KDBizException buildKDBizException(String message, String resourceID, SubSystemType systemType) {
		message = ResManager.loadKDString(message, resourceID, systemType);
		return new KDBizException(message);
	}

	/**
	 * The error code has an empty code and a text that joins message and cause message with a
	 * colon: "load failed" and "timeout" give "load failed:timeout". The cause must be non-null
	 * because its message is read directly.
	 */
	public static KDBizException buildKDBizException(String message, Throwable cause, Object... args) {
		return  new KDBizException(cause, new ErrorCode("", message + ":" + cause.getMessage()), args);
	}

	/**
	 * Same as above, but the caller supplies the error code.
	 */
	public static KDBizException buildKDBizException(String errorCode, String message, Throwable cause, Object... args) {
		return  new KDBizException(cause, new ErrorCode(errorCode, message + ":" + cause.getMessage()), args);
	}

	public static KDBizException buildKDBizException(String message, String resourceID, SubSystemType systemType,Throwable cause,Object... args) {
		return  new KDBizException(cause, new ErrorCode("", ResManager.loadKDString(message, resourceID, systemType) + ":" + cause.getMessage()), args);
	}
}
