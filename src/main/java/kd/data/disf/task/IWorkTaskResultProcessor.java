package kd.data.disf.task;

import java.util.concurrent.Callable;

/**
 * 任务结果处理器
 *
 * @param <TASK_STEP>
 */
public interface IWorkTaskResultProcessor<TASK_STEP extends Callable> {
    /**
     * 执行完成任务后得到的结果进行处理
     *
     * @param setpIndex          子任务序号
     * @param currentExeduteTask 当前执行的子任务
     * @param taskResult         当前任务执行结果
     * @return
     */
    Object processWorkTaskResult(int setpIndex, TASK_STEP currentExeduteTask, Object taskResult);
}
