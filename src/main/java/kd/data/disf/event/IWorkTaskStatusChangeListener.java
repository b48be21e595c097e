package kd.data.disf.event;

import java.util.concurrent.Callable;

/**
 * 任务状态变化监听
 *
 */
public interface IWorkTaskStatusChangeListener {

	/**
	 * 当任务开始执行的时候
	 */
	void beforeTaskStart(Object taskKey, Callable work);
	
	/**
	 * 当任务完成执行并获得执行结果的时候
	 * @param taskKey
	 * @param work
	 * @param actualResult
	 */
	void afterTaskCompleted(Object taskKey, Callable work, Object actualResult);
	
	/**
	 * 当任务执行出错
	 * @param taskKey
	 * @param work
	 * @param err
	 */
	void onTaskError(Object taskKey, Callable work, Throwable err);
	
}
