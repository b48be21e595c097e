/*
 * Callback for an error; the work group main task hands each failed step's exception here and goes
 * on.
 */
package kd.data.disf.listener;

/**
 * 异常监听
 */
public interface IExceptionListener {

	void onError(Throwable error);
}
