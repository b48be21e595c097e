/*
 * Outcome of one task step: an execution status, the step's value and any exceptions it raised.
 */
package kd.data.disf.task;

import java.io.Serializable;
import java.util.List;

import kd.data.disf.enums.WorkTaskExecutionStatusEnum;

public interface IWorkTaskSetpResult extends Serializable {
    /**
     * 得到任务结果状态
     *
     * @return
     */
    WorkTaskExecutionStatusEnum getStepResultStatus();

    /**
     * 得到任务结果
     *
     * @return
     */
    Object getStepResult();

    /**
     * 如果任务执行过程出现异常，这里返回异常信息集合
     *
     * @return
     */
    List<Throwable> getExceptions();
}
