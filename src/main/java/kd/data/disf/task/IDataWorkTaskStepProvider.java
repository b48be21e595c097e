package kd.data.disf.task;

import java.util.concurrent.Callable;

import kd.data.disf.model.impl.ThreeValueTuple;

/**
 * 任务组中的子任务步骤提供者
 *
 * @param <TASK_STEP>
 */
public interface IDataWorkTaskStepProvider<TASK_STEP extends Callable> {
    /**
     * @return ThreeValueTuple:
     * 1:获取下一个需要处理的子任务，若没有可用的子任务返回null
     */
    ThreeValueTuple<TASK_STEP, Boolean, Boolean> getNextSubTask();

    /**
     * 判断任务组的任务步骤中是否还有需要处理的子任务
     *
     * @return
     */
    boolean hasSubTask();

    /**
     * 判断任务组中任务步骤集合是否已被取消
     *
     * @return
     */
    boolean isCancelled();
}
