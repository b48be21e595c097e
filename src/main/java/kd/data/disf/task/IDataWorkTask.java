/*
 * Contract for a task that can run both as a Callable and as a Runnable. It exposes its key, UUID,
 * result, and cancel, error and done state, lets listeners follow status changes, and carries the
 * request context it runs under.
 */
package kd.data.disf.task;

import java.io.Serializable;
import java.util.concurrent.Callable;

import kd.bos.context.RequestContext;
import kd.data.disf.event.IWorkTaskStatusChangeListener;
import kd.data.disf.event.NotifyEvent;

public interface IDataWorkTask<V> extends Callable<V>, Runnable {

    /**
     * Unless overridden, every task reports stage code 0.
     */
    default int getTaskStageCode() {
        return 0;
    }

    /**
     * 某一阶段任务唯一标识
     *
     * @return
     */
    Serializable getTaskKey();

    String getTaskUUId();

    /**
     * 通过这个注册可以监听任务自身生命周期状态的变化，比如执行成功、异常、取消、完成等
     *
     * @param listener
     */
    void setTaskStatusChangeListener(IWorkTaskStatusChangeListener listener);

    V getResult();

    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * The no-argument cancel always asks for interruption of a running task.
     */
    default boolean cancel() {
        return this.cancel(true);
    }

    boolean isCancelled();

    boolean isError();

    boolean isDone();

    /**
     * 向子任务广播事件
     *
     * @param event
     */
    void notifiyEvent(NotifyEvent event);

    RequestContext getTenantRequestContext();

    void setRequestContext(RequestContext requestContext);

    /**
     * The two setters default to doing nothing, so tasks that ignore group conditions or reference
     * reuse need not implement them. getUpdateReference has no default.
     */
    public default void setTaskGroupCondition(TaskGroupCondition taskGroupCondition) {
    }

    public default void setUpdateReference(boolean updateReference) {
    }

    public boolean getUpdateReference();
}
