/*
 * Runs a group's steps one at a time, in the order they were added. addSubTask appends a step to a
 * concurrent deque and wakes any thread waiting on that deque. getNextSubTask takes the step at
 * the head. processSubTask calls that step on the calling thread and returns its value as an
 * already-completed future, so the next step can only be taken once the current one has returned.
 * Each step's result can go to an optional result processor, and processTaskResult itself returns
 * the inherited taskResult.
 */
package kd.data.disf.task;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Future;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.data.disf.event.IWorkTaskStatusEvent;
import kd.data.disf.listener.IExceptionListener;
import kd.data.disf.model.impl.ThreeValueTuple;

/**
 * 串行任务组，任务组中的每个任务是串行处理的，即：线程池中每次只会有一个任务被调度线程执行前一个执行完成，才会从该任务组的任务队列中获取下一个任务提交给线程池执行<br>
 * 其它特征与该父类的特征一致的 <br>
 *
 * @param <TASK_RESULT>
 * @param <TASK_STEP>
 * @param <TASK_STATUS>
 */
public class IDataSequenceWorkTaskGroup<TASK_RESULT, TASK_STEP extends Callable, TASK_STATUS extends IWorkTaskStatusEvent>
        extends IDataAbstractWorkGroupMainTask<TASK_RESULT, TASK_STEP, TASK_STATUS> {
    private static final Log logger = LogFactory.getLog(IDataSequenceWorkTaskGroup.class);

    /**
     * Pending steps in first-in, first-out order. The deque also serves as the monitor that
     * addSubTask notifies.
     */
    protected ConcurrentLinkedDeque<TASK_STEP> waitingTaskQueue = new ConcurrentLinkedDeque<>();

    protected IWorkTaskResultProcessor<TASK_STEP> processTaskResultFunc;

    /**
     * One tuple is reused for every step handed out. Only its key changes, and the other two
     * values stay TRUE and FALSE as set here, so a tuple returned earlier now shows the newest
     * step.
     */
    protected ThreeValueTuple<TASK_STEP, Boolean, Boolean> currentWorkTaskInfo = new ThreeValueTuple<>(null, Boolean
            .TRUE, Boolean.FALSE);

    public IDataSequenceWorkTaskGroup(Serializable taskKey, Serializable version,
                                      IWorkTaskResultProcessor<TASK_STEP> processTaskResultFunc, IExceptionListener
                                              exceptionListener) {
        super(taskKey, version, exceptionListener);

        this.processTaskResultFunc = processTaskResultFunc;
    }

    public IDataSequenceWorkTaskGroup(Serializable taskKey, Serializable version,
                                      IWorkTaskResultProcessor<TASK_STEP> processTaskResultFunc) {
        this(taskKey, version, processTaskResultFunc, null);
    }

    public void addSubTask(TASK_STEP subWorkTask) {
        addSubTask(subWorkTask, false);
    }

    /**
     * A null step is ignored. The notify comes after the add, so a woken waiter finds the step
     * already queued.
     */
    public void addSubTask(TASK_STEP subWorkTask, boolean updateReference) {
        if (subWorkTask == null) {
            return;
        }
        //updateReference=true意味着 需要复用引用，来解决多任务间/子线程与父线程间数据传递的关系
        if (updateReference && subWorkTask instanceof IDataWorkTask) {
            updateSubTaskReference((IDataWorkTask) subWorkTask);
        }

        waitingTaskQueue.add(subWorkTask);

        // notifyAll must be called while holding the deque's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (waitingTaskQueue) {
            waitingTaskQueue.notifyAll();
        }
    }

    /**
     * Whatever the processor returns is discarded, and the group's own taskResult is returned
     * unchanged.
     */
    protected TASK_RESULT processTaskResult(int taskIndex, TASK_STEP task, Object currentTaskResult) {
        if (processTaskResultFunc != null) {
            processTaskResultFunc.processWorkTaskResult(taskIndex, task, currentTaskResult);
        }
        return taskResult;
    }

    @Override
    public ThreeValueTuple<TASK_STEP, Boolean, Boolean> getNextSubTask() {
        // poll yields null on an empty deque, so a null return means no step is waiting.
        TASK_STEP taskStep = waitingTaskQueue.poll();
        if (taskStep != null) {
            currentWorkTaskInfo.setKey(taskStep);
            return currentWorkTaskInfo;
        }
        return null;
    }

    @Override
    public boolean hasSubTask() {
        return !waitingTaskQueue.isEmpty();
    }

    @Override
    protected Future processSubTask(TASK_STEP subWorkTask) {
        try {
            //直接占队, 等子任务执行完对然才会获取下一个子任务, 不能另起线程干活，否则当前子任务的线程会立即完成， 串行意义丧失
            return CompletableFuture.completedFuture(subWorkTask.call());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        }
    }
}
