/*
 * Base task that runs doTaskJob through call or run and records its outcome. call first skips
 * tasks already cancelled, then counts the start in the task group condition and notifies the
 * status listener. It runs the job, marks done, counts completion or error and notifies again.
 * Every count is changed inside a lock on the condition object, which several tasks share once a
 * group hands them its condition. The state flags are volatile so that other threads see them.
 */
package kd.data.disf.task;

import java.io.Serializable;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.data.disf.event.IWorkTaskStatusChangeListener;
import kd.data.disf.event.NotifyEvent;

/**
 * 工作任务基类：子类实现doTaskJob，执行时通知状态监听并在任务组条件中计数
 *
 * @param <V> 任务结果
 */
public abstract class IDataAbstractWorkTask<V> implements IDataWorkTask<V> {

    protected final Serializable taskKey;

    /**
     * Each instance gets its own random UUID.
     */
    protected final String taskUUId = UUID.randomUUID().toString();

    protected RequestContext requestContext;

    /**
     * 任务组条件，不为null；加入任务组时换成任务组的条件
     */
    protected TaskGroupCondition taskGroupCondition = new TaskGroupCondition();

    protected IWorkTaskStatusChangeListener taskStatusChangeListener;

    /**
     * Volatile so that getResult on another thread sees the value stored by call.
     */
    protected volatile V result;

    protected volatile boolean cancelled;

    protected volatile boolean error;

    protected volatile boolean done;

    protected boolean updateReference;

    public IDataAbstractWorkTask(Serializable taskKey) {
        this.taskKey = taskKey;
    }

    protected abstract V doTaskJob();

    @Override
    public V call() throws Exception {
        // A task cancelled before it starts is only counted as cancelled: no listener is called,
        // done stays false and null is returned, while isDone still reports true.
        if (this.cancelled) {
            synchronized (taskGroupCondition) {
                taskGroupCondition.cancelledSubTaskCnt++;
            }
            return null;
        }
        synchronized (taskGroupCondition) {
            taskGroupCondition.startedSubTaskCnt++;
        }
        if (taskStatusChangeListener != null) {
            // The listener hears of the start only after the start has been counted.
            taskStatusChangeListener.beforeTaskStart(taskKey, this);
        }
        try {
            this.result = doTaskJob();
        } catch (Exception e) {
            // error and done are set before the listener runs, so it already sees the task as
            // ended; the exception is then rethrown to the caller or executor.
            this.error = true;
            this.done = true;
            synchronized (taskGroupCondition) {
                taskGroupCondition.errorTerminiatedSubTaskCnt++;
                taskGroupCondition.withError = true;
            }
            if (taskStatusChangeListener != null) {
                taskStatusChangeListener.onTaskError(taskKey, this, e);
            }
            throw e;
        }
        // done is set before the completion count and listener, so both see a finished task.
        this.done = true;
        synchronized (taskGroupCondition) {
            taskGroupCondition.completedSubTaskCnt++;
        }
        if (taskStatusChangeListener != null) {
            taskStatusChangeListener.afterTaskCompleted(taskKey, this, result);
        }
        return result;
    }

    @Override
    public void run() {
        try {
            call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged, and checked ones are wrapped so run can
            // throw them.
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        }
    }

    @Override
    public Serializable getTaskKey() {
        return taskKey;
    }

    @Override
    public String getTaskUUId() {
        return taskUUId;
    }

    @Override
    public void setTaskStatusChangeListener(IWorkTaskStatusChangeListener listener) {
        this.taskStatusChangeListener = listener;
    }

    @Override
    public V getResult() {
        return result;
    }

    /**
     * A task that has already ended cannot be cancelled.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A task that has not ended is marked cancelled and true is returned, even while doTaskJob
        // is running; the running job is not stopped, and mayInterruptIfRunning is not used.
        if (this.done) {
            return false;
        }
        return this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isError() {
        return error;
    }

    @Override
    public boolean isDone() {
        // A cancelled task counts as done even if it never ran.
        return done || cancelled;
    }

    /**
     * 子类可重写以接收广播的事件
     */
    @Override
    public void notifiyEvent(NotifyEvent event) {
    }

    @Override
    public RequestContext getTenantRequestContext() {
        return requestContext;
    }

    @Override
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void setTaskGroupCondition(TaskGroupCondition taskGroupCondition) {
        this.taskGroupCondition = taskGroupCondition;
    }

    @Override
    public void setUpdateReference(boolean updateReference) {
        this.updateReference = updateReference;
    }

    @Override
    public boolean getUpdateReference() {
        return updateReference;
    }
}
