/*
 * Runs a sequence of steps one at a time inside doTaskJob, taking each from getNextSubTask until
 * none are left, the task is cancelled, or the group condition is in cancel mode. Each step goes
 * to processSubTask. Its result comes from the returned Future or, when that is null, from an
 * IDataWorkTask step's getResult, and is folded through processTaskResult into taskResult, which
 * becomes the group's result. updateSubTaskReference lets steps share the group's condition and
 * request context.
 */
package kd.data.disf.task;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.data.disf.event.IWorkTaskStatusEvent;
import kd.data.disf.listener.IExceptionListener;
import kd.data.disf.model.impl.ThreeValueTuple;

/**
 * 任务组主任务：依次取出子任务执行，并把每个子任务的结果交给processTaskResult处理
 *
 * @param <TASK_RESULT>
 * @param <TASK_STEP>
 * @param <TASK_STATUS>
 */
public abstract class IDataAbstractWorkGroupMainTask<TASK_RESULT, TASK_STEP extends Callable, TASK_STATUS extends IWorkTaskStatusEvent>
        extends IDataAbstractWorkTask<TASK_RESULT> implements IDataWorkTaskStepProvider<TASK_STEP> {

    protected Serializable version;

    protected IExceptionListener exceptionListener;

    protected TASK_RESULT taskResult;

    public IDataAbstractWorkGroupMainTask(Serializable taskKey, Serializable version, IExceptionListener exceptionListener) {
        super(taskKey);
        this.version = version;
        this.exceptionListener = exceptionListener;
    }

    /**
     * 处理子任务；返回子任务结果的Future，为null时取IDataWorkTask子任务的结果
     */
    protected abstract Future processSubTask(TASK_STEP subTask);

    /**
     * The default keeps taskResult unchanged, so the group returns null unless a subclass
     * overrides this.
     */
    protected TASK_RESULT processTaskResult(int taskIndex, TASK_STEP task, Object currentTaskResult) {
        return taskResult;
    }

    /**
     * 子任务共享任务组的条件和请求上下文
     */
    public void updateSubTaskReference(IDataWorkTask subTask) {
        subTask.setTaskGroupCondition(this.taskGroupCondition);
        subTask.setRequestContext(this.requestContext);
        // The reference flag is set after the shared objects so the step carries both the objects
        // and the mark.
        subTask.setUpdateReference(true);
    }

    /**
     * A step's exception goes to the exception listener and the group goes on; with no listener it
     * is rethrown.
     */
    @Override
    protected TASK_RESULT doTaskJob() {
        ThreeValueTuple<TASK_STEP, Boolean, Boolean> nextSubTask;
        int taskIndex = 0;
        // Cancellation is checked only between steps, so a running step finishes, and
        // getNextSubTask is not called once cancellation is seen.
        while (!this.isCancelled() && !this.taskGroupCondition.isCancelMode() && (nextSubTask = getNextSubTask()) != null) {
            TASK_STEP subTask = nextSubTask.getKey();
            try {
                Future future = processSubTask(subTask);
                // future.get blocks until the step ends; a null future means the step's own result
                // is read instead.
                Object currentTaskResult = future != null ? future.get()
                        : (subTask instanceof IDataWorkTask ? ((IDataWorkTask) subTask).getResult() : null);
                this.taskResult = processTaskResult(taskIndex, subTask, currentTaskResult);
            } catch (Exception e) {
                if (exceptionListener == null) {
                    // Checked exceptions, such as ExecutionException from future.get, are wrapped
                    // in a KDBizException with an empty code and the exception's message.
                    throw e instanceof RuntimeException ? (RuntimeException) e : new KDBizException(e, new ErrorCode("", e.getMessage()));
                }
                // taskResult keeps its previous value because the assignment above was skipped.
                exceptionListener.onError(e);
            }
            // The index also advances for failed steps, so it always matches the step's place in
            // the sequence.
            taskIndex++;
        }
        return taskResult;
    }
}
